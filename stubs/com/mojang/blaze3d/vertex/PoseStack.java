// Stand-in for Minecraft's PoseStack (Minecraft can't be had here): a stack of JOML matrices under
// the runtime names the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(poses.peek().pose)));
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        poses.peek().pose.translate((float) x, (float) y, (float) z);
    }

    /** last */
    public Pose m_85850_() {
        return poses.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
