/*
 * Builds the liquid-glass AGSL effects: a saturation filter set through the satFactor uniform, and
 * two blend modes for a source layer over the pixels beneath. Each shader unpremultiplies before
 * its math, premultiplies on output, and takes luminance with the Rec. 709 weights.
 */
package unnamed;

import android.graphics.RuntimeColorFilter;
import android.graphics.RuntimeXfermode;

public abstract class LiquidGlassShaders {

    /**
     * Writes satFactor on a filter from createSaturationFilter. A value of 1 keeps colors, lower
     * values fade toward gray and higher ones boost.
     */
    public static void setSaturationFactor(RuntimeColorFilter filter, float factor) {
        filter.setFloatUniform("satFactor", factor);
    }

    public static void prepareShaders() {
    }

    public static void releaseShaders() {
    }

    /**
     * Same uniform write as setSaturationFactor.
     */
    public static void setSaturationFactorValue(RuntimeColorFilter filter, float factor) {
        filter.setFloatUniform("satFactor", factor);
    }

    /**
     * Above 1 the boost shrinks for colors that are already saturated or near white. With
     * satFactor 2, a fully saturated color has room 0, so amount is 1 + 1 × 0.3 = 1.3.
     */
    public static RuntimeColorFilter createSaturationFilter() {
        return new RuntimeColorFilter("\n        uniform half satFactor;\n\n        half4 main(half4 inColor) {\n            half a = inColor.a;\n            half3 c = inColor.rgb;\n            if (a > 0.0001) {\n                c = clamp(c / a, 0.0, 1.0);\n            }\n            half lum = dot(c, half3(0.2126, 0.7152, 0.0722));\n            half3 outC;\n            if (satFactor <= 1.0) {\n                outC = mix(half3(lum), c, satFactor);\n            } else {\n                half satNow = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));\n                half room = 1.0 - smoothstep(0.2, 0.85, satNow);\n                half hl = 1.0 - smoothstep(0.75, 0.98, lum);\n                half amount = 1.0 + (satFactor - 1.0) * mix(0.3, 1.0, room * hl);\n                outC = clamp(mix(half3(lum), c, amount), 0.0, 1.0);\n            }\n            return half4(outC * a, a);\n        }\n    ");
    }

    /**
     * Source alpha below 0.002 leaves dst as it is. Otherwise screen and overlay are mixed in by
     * source alpha, bright dst is darkened by up to 22 percent, and alpha follows source-over.
     */
    public static RuntimeXfermode createBlendXfermode() {
        return new RuntimeXfermode("\n        half4 main(half4 src, half4 dst) {\n            half sa = src.a;\n            half da = dst.a;\n            if (sa < 0.002) {\n                return dst;\n            }\n            half3 s = src.rgb;\n            if (sa > 0.0001) {\n                s = clamp(s / sa, 0.0, 1.0);\n            }\n            half3 d = dst.rgb;\n            if (da > 0.0001) {\n                d = clamp(d / da, 0.0, 1.0);\n            }\n\n            half3 sc = 1.0 - (1.0 - s) * (1.0 - d);\n            half3 ov = mix(2.0 * s * d, 1.0 - 2.0 * (1.0 - s) * (1.0 - d), step(0.5, d));\n\n            half3 res = mix(d, sc, sa * 0.1);\n            res = mix(res, ov, sa);\n\n            half lum = dot(d, half3(0.2126, 0.7152, 0.0722));\n            half bright = smoothstep(0.72, 0.95, lum);\n            res = mix(res, d * (1.0 - 0.22 * sa), bright);\n\n            half outA = sa + da * (1.0 - sa);\n            half3 blended = mix(s, res, da);\n            return half4(blended * outA, outA);\n        }\n    ");
    }

    /**
     * Keeps dst alpha and pulls dst toward white when it is dark or toward black when it is
     * bright. At luminance 0.9, e is 1, so full source alpha mixes 22 percent toward black.
     */
    public static RuntimeXfermode createLuminanceXfermode() {
        return new RuntimeXfermode("\n        half4 main(half4 src, half4 dst) {\n            half da = dst.a;\n            half3 d = dst.rgb;\n            if (da > 0.0001) {\n                d = clamp(d / da, 0.0, 1.0);\n            }\n            half lum = dot(d, half3(0.2126, 0.7152, 0.0722));\n            half e = smoothstep(0.35, 0.75, lum);\n            half ta = (0.14 + 0.08 * e) * src.a;\n            half3 res = mix(d, half3(1.0 - e), ta);\n            return half4(res * da, da);\n        }\n    ");
    }
}
