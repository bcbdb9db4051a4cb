/*
 * Keeps a MenuProvider in a MenuHostHelper's list only while the lifecycle is at or above
 * minState. When the event that reaches minState arrives, the provider is added and the helper's
 * runnable a is run. When the event that drops below minState arrives, the provider is removed and
 * a is run again. ON_DESTROY removes the provider through removeMenuProvider.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 按生命周期状态添加或移除菜单提供者的观察者。
 */
public final class MenuProviderLifecycleObserver implements LifecycleEventObserver {
    public final Lifecycle.State minState;
    public final MenuHostHelper menuHost;
    public final MenuProvider provider;

    /** 初始化*/
   
    public MenuProviderLifecycleObserver(final MenuHostHelper menuHostHelper, final Lifecycle.State state, final MenuProvider provider) {
        this.menuHost = menuHostHelper;
        this.minState = state;
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Runnable removeProviderRunnable = this.menuHost.a;
        CopyOnWriteArrayList<MenuProvider> menuProviders = this.menuHost.b;
        Lifecycle.State state = this.minState;
        // For example, with minState STARTED, upTo gives ON_START and downFrom gives ON_STOP; with
        // RESUMED they are ON_RESUME and ON_PAUSE.
        Lifecycle.Event upToState = Lifecycle.Event.upTo(state);
        MenuProvider provider = this.provider;
        if (event == upToState) {
            // CopyOnWriteArrayList.add does not skip duplicates. The provider is listed once only
            // because each add is followed by the remove on downFrom before the next upTo.
            menuProviders.add(provider);
            removeProviderRunnable.run();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // ON_DESTROY is checked before downFrom. With minState CREATED, downFrom is also
            // ON_DESTROY, so this branch handles it.
            this.menuHost.removeMenuProvider(provider);
        } else if (event == Lifecycle.Event.downFrom(state)) {
            menuProviders.remove(provider);
            removeProviderRunnable.run();
        }
    }
}
