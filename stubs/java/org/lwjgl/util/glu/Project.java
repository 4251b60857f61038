// Stand-in for LWJGL 2's glu Project (headless: multiplies the current GL11 matrix).
package org.lwjgl.util.glu;

import org.lwjgl.opengl.GL11;

public class Project {
    public static void gluPerspective(float fovy, float aspect, float zNear, float zFar) {
        double f = 1 / Math.tan(Math.toRadians(fovy) / 2);
        double[] m = new double[16];
        m[0] = f / aspect;
        m[5] = f;
        m[10] = (zFar + zNear) / (zNear - zFar);
        m[11] = -1;
        m[14] = 2 * zFar * zNear / (zNear - zFar);
        GL11.multiply(m);
    }
}
