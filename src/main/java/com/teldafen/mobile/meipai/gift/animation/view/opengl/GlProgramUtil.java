/*
 * Builds the single textured, alpha-scaled shader program and keeps its handle in a static field
 * shared by every view; the field is -1 until createAlphaShaderProgram runs. The vertex shader
 * passes positions through unchanged, so vertex coordinates serve directly as clip space. The
 * fragment shader scales all four texture channels by the alpha uniform, which gives premultiplied
 * output for the view's GL_ONE blending.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

public class GlProgramUtil {
    private static int sAlphaShaderProgram = -1;

    public static void createAlphaShaderProgram() {
		String vertexShader = ""
                + "attribute vec3 aPosition;\n"
                + "attribute vec2 aTexCoor;\n"
                + "varying vec2 vTextureCoord;\n"
                + "void main()\n"
                + "{\n"
                + "gl_Position = vec4(aPosition,1);\n"
                + "vTextureCoord = aTexCoor;\n"
                + "}\n";
		String fragmentShader = ""
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform float alpha;\n"
                + "void main()\n"
                + "{\n"
                + "vec4 textureColor = texture2D(sTexture, vTextureCoord);\n"
                + "textureColor.a = textureColor.a*alpha;\n"
                + "textureColor.r = textureColor.r*alpha;\n"
                + "textureColor.g = textureColor.g*alpha;\n"
                + "textureColor.b = textureColor.b*alpha;\n"
                + "gl_FragColor = textureColor;\n"
                + "}\n";
        // Each call replaces the stored handle, so canvases built after it use the newest program.
        sAlphaShaderProgram = ShaderUtil.createProgram(vertexShader,
                fragmentShader);
    }

    public static int getAlphaShaderProgram() {
        return sAlphaShaderProgram;
    }
}
