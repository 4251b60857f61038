package net.createmod.catnip.outliner;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.math.AxisAlignedBB;

/** World outlines under slot keys; showing again under the same key replaces the box. */
public final class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    private final Map<Object, AABBOutline> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public synchronized AABBOutline showAABB(Object slot, AxisAlignedBB box) {
        return outlines.computeIfAbsent(slot, k -> new AABBOutline(box)).setBox(box);
    }

    public synchronized void clear() {
        outlines.clear();
    }
}
