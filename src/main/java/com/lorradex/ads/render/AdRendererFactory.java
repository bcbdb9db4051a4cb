/*
 * Picks a renderer for an ad by asking each renderer class in turn whether it supports the ad and
 * stopping at the first match. A second lookup returns that class's numeric renderer type. Both
 * methods are static and keep no state.
 */
package com.lorradex.ads.render;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.annotation.ClassTag;
import com.lorradex.core.ResponseUiRunnable;

/**
 * 广告渲染器工厂
 * 根据广告类型创建对应的渲染器
 */
@ClassTag(value = { 0, 1, 121, 24 })
public class AdRendererFactory {

    /**
     * 根据广告类型创建渲染器
     */
    public static AdRenderer createRenderer(
            TTBaseVideoActivity activity,
            ResponseUiRunnable ad) {

        // The first match wins, so this order decides which renderer handles an ad that several
        // classes support. Only the reward video check also looks at the activity.
        if (RewardVideoRenderer.supports(activity, ad)) {
            return new RewardVideoRenderer(activity, ad);
        }
        if (FullScreenRenderer.supports(ad)) {
            return new FullScreenRenderer(activity, ad);
        }
        if (InteractionRenderer.supports(ad)) {
            return new InteractionRenderer(activity, ad);
        }
        if (BannerRenderer.supports(ad)) {
            return new BannerRenderer(activity, ad);
        }
        if (SplashRenderer.supports(ad)) {
            return new SplashRenderer(activity, ad);
        }
        if (FeedRenderer.supports(ad)) {
            return new FeedRenderer(activity, ad);
        }
        if (DrawRenderer.supports(ad)) {
            return new DrawRenderer(activity, ad);
        }
        if (ExpressRenderer.supports(ad)) {
            return new ExpressRenderer(activity, ad);
        }
        if (PlayableRenderer.supports(ad)) {
            return new PlayableRenderer(activity, ad);
        }
        // No renderer matched, so callers get null and must check for it.
        return null;
    }

    /**
     * 获取广告渲染类型
     */
    public static int getRendererType(ResponseUiRunnable ad) {
        // This is the same first-match scan, but Interaction is tried before FullScreen and reward
        // video is not tried at all, so the type can come from a different class than the one
        // createRenderer builds.
        if (InteractionRenderer.supports(ad))
            return InteractionRenderer.rendererType(ad);
        if (FullScreenRenderer.supports(ad))
            return FullScreenRenderer.rendererType(ad);
        if (BannerRenderer.supports(ad))
            return BannerRenderer.rendererType(ad);
        if (SplashRenderer.supports(ad))
            return SplashRenderer.rendererType(ad);
        if (FeedRenderer.supports(ad))
            return FeedRenderer.rendererType(ad);
        if (DrawRenderer.supports(ad))
            return DrawRenderer.rendererType(ad);
        if (ExpressRenderer.supports(ad))
            return ExpressRenderer.rendererType(ad);
        if (PlayableRenderer.supports(ad))
            return PlayableRenderer.rendererType(ad);
        // -1 marks an ad that no listed renderer class supports.
        return -1;
    }
}
