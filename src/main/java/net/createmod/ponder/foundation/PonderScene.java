/*
 * Scene building and playback share one set of fields. The builder classes append Instructions at
 * the cursor, each holding a start tick, a duration and an Action. begin, tick and seekToTime all
 * advance through step. At each tick, step starts the instructions whose start equals that tick
 * and updates those still inside their duration. Actions that touch the world go through inWorld
 * or check for a null world themselves, so a scene without a world still plays its overlays. Every
 * builder call that can change the timeline clears begun, so the next read of the current tick
 * replays from tick 0.
 */
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.createmod.catnip.data.Pair;
import net.createmod.ponder.api.ParticleEmitter;
import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.element.AnimatedOverlayElement;
import net.createmod.ponder.foundation.element.OverlayDataElement;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityMinecartEmpty;
import net.minecraft.entity.passive.EntityParrot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

/**
 * One compiled scene: its world, its instructions on a timeline, and the playback state. The
 * builder appends instructions at its cursor (only idle moves it). Playback is deterministic, so
 * seeking backwards restores the world from its backup and replays.
 */
public class PonderScene {

    /** A line of narration (independent text) with its start tick and duration. */
    public record Narration(Supplier<String> text, int tick, int duration) {}

    /** What an instruction does when it starts and, for a duration, on each later tick. */
    private interface Action {
        /**
         * Called by step only on the instruction's start tick, and before any update of that tick
         * runs. An instruction with duration 0 never gets an update, so its whole effect must
         * happen here.
         */
        void start(PonderScene scene);

        /** progress in (0, 1]; 1 on the last tick. */
        default void update(PonderScene scene, float progress, int tick) {}
    }

    /**
     * start is the build-time cursor. For example, start 20 and duration 10 means start runs at
     * tick 20, then update runs on ticks 21 to 30 with progress 0.1 up to 1.0.
     */
    private record Instruction(int start, int duration, Action action) {}

    /**
     * When null, world instructions do nothing, the base plate is hidden, and ray traces always
     * miss.
     */
    @Nullable
    private final PonderWorld world;
    private final ResourceLocation id;
    private final List<ResourceLocation> tags;
    /**
     * The first of the given components in iteration order, or null when none were given.
     */
    @Nullable
    private final ResourceLocation component;
    /**
     * Replaced by SceneBuilder.title; getTitle falls back to the id when the supplier yields null.
     */
    private Supplier<String> title;
    private float scale = 1;

    /**
     * Kept in scheduling order, so instructions that start on the same tick take effect in the
     * order they were added.
     */
    private final List<Instruction> instructions = new ArrayList<>();
    /**
     * Cursor ticks without duplicates. The cursor never decreases because idle rejects negative
     * values, so these ticks are always ascending.
     */
    private final List<Integer> keyframes = new ArrayList<>();
    private final List<Narration> narration = new ArrayList<>();
    /**
     * Handles declared at build time, so a move, rotate or center call on an unknown handle fails
     * while the scene is built rather than during playback.
     */
    private final Set<String> sectionHandles = new HashSet<>();
    /**
     * cursor is the build-time tick for the next instruction, motionEnd is the latest end of any
     * motion instruction, and -1 in finishTick means finish was never called.
     */
    private int cursor, motionEnd, finishTick = -1;

    private int currentTick;
    /**
     * paused only stops tick(); seeking still works. begun false makes the next getCurrentTick run
     * begin first.
     */
    private boolean paused, begun;
    /**
     * Filled during playback by overlay instructions, and emptied by begin so that a replay
     * re-adds them.
     */
    private final List<PonderOverlayElement> elements = new ArrayList<>();
    private final SceneBuilder builder = new SceneBuilder();

    public PonderScene(@Nullable PonderWorld world, PonderLocalization localization, String namespace, ResourceLocation id,
                       Collection<ResourceLocation> tags, Collection<ResourceLocation> components) {
        this.world = world;
        this.id = id;
        this.tags = List.copyOf(tags);
        // Only one component is kept; any further ones are ignored.
        this.component = components.isEmpty() ? null : components.iterator().next();
        this.title = id::toString;
    }

    public ResourceLocation getId() { return id; }
    public List<ResourceLocation> getTags() { return tags; }
    @Nullable public ResourceLocation getComponent() { return component; }
    @Nullable public PonderWorld getWorld() { return world; }
    public SceneBuilder builder() { return builder; }

    public String getTitle() {
        String value = title.get();
        return value == null ? id.toString() : value;
    }

    // ---- camera and base plate (scenes use the default view) ----

    public float getScale() { return scale; }
    /**
     * The camera is fixed: zero yaw, zero pitch and no vertical offset.
     */
    public float getCameraYaw() { return 0; }
    public float getCameraPitch() { return 0; }
    public double getYOffset() { return 0; }

    /** The lowest x and z of the world's blocks. */
    public int getBasePlateOffsetX() { return world == null ? 0 : world.getBoundsMin().func_177958_n(); }
    public int getBasePlateOffsetZ() { return world == null ? 0 : world.getBoundsMin().func_177952_p(); }
    /**
     * The plate is shown whenever the scene has a world, even before any section is shown.
     */
    public boolean isBasePlateShown() { return world != null; }

    /** The larger horizontal extent of the world's blocks. */
    public int getBasePlateSize() {
        if (world == null) return 0;
        BlockPos min = world.getBoundsMin(), max = world.getBoundsMax();
        // Bounds are inclusive, hence the +1. For example, x from 0 to 4 and z from 0 to 2 give
        // max(4, 2) + 1 = 5.
        return Math.max(max.func_177958_n() - min.func_177958_n(), max.func_177952_p() - min.func_177952_p()) + 1;
    }

    // ---- timeline ----

    /** Cursor at finish(), else the later of the cursor and the end of every world animation. */
    public int getTotalTicks() {
        // For example, cursor 60 with a rotation ending at 75 gives 75, but after finish at tick
        // 40 the total is 40 even though the motion runs longer.
        return finishTick >= 0 ? finishTick : Math.max(cursor, motionEnd);
    }

    public int getCurrentTick() {
        // Begins lazily, so any read of the tick after an edit first replays from the start.
        if (!begun) begin();
        return currentTick;
    }

    public boolean isFinished() {
        // May trigger begin through getCurrentTick.
        return getCurrentTick() >= getTotalTicks();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public List<Integer> getKeyframeTicks() {
        // A copy, so callers cannot change the scene's keyframes.
        return List.copyOf(keyframes);
    }

    public Iterable<Narration> getNarration() {
        return List.copyOf(narration);
    }

    /** Starts over: the world goes back to its backup, every section is hidden, tick 0 runs. */
    public void begin() {
        begun = true;
        if (world != null) {
            // The first begin backs up the world as built; every later begin restores that same
            // backup.
            if (!world.hasBackup()) world.createBackup();
            world.restore();
        }
        elements.clear();
        // Runs every instruction that starts at tick 0 and moves the world to tick 0.
        step(0);
    }

    /** One tick forward, unless paused or at the end. */
    public void tick() {
        // isFinished may itself call begin on a scene that was edited.
        if (!paused && !isFinished()) step(currentTick + 1);
    }

    /** Clamped to 0..total; going backwards replays from the start. Works while paused. */
    public void seekToTime(int time) {
        // For example, with a total of 100, seeking to 150 goes to 100 and seeking to -5 goes to
        // 0. From tick 50, seeking to 30 begins again and then steps through ticks 1 to 30.
        int target = Math.max(0, Math.min(time, getTotalTicks()));
        if (target < getCurrentTick()) begin();
        while (currentTick < target) step(currentTick + 1);
    }

    private void step(int tick) {
        currentTick = tick;
        // The world advances before the actions, so actions see the world already at this tick.
        if (world != null) world.advance(tick);
        for (Instruction i : instructions) if (i.start == tick) i.action.start(this);
        for (Instruction i : instructions) {
            int elapsed = tick - i.start;
            // elapsed is 0 on the start tick, so start and update never both run for the same
            // tick. With duration 0, the condition elapsed <= 0 with elapsed > 0 is never true, so
            // no update happens.
            if (elapsed > 0 && elapsed <= i.duration) i.action.update(this, elapsed / (float) i.duration, tick);
        }
    }

    // ---- overlays and picking ----

    public Iterable<PonderOverlayElement> getOverlayElements() {
        // Makes sure playback has begun, so the list reflects the replayed state; a copy is
        // returned.
        getCurrentTick();
        return new ArrayList<>(elements);
    }

    /** A newer data element ends the one in the same slot. */
    private void addElement(AnimatedOverlayElement element, int start, int duration) {
        element.schedule(this, start, duration);
        // An empty slot never ends other elements. Only older data elements in the same slot are
        // told to expire at the new element's start.
        if (element instanceof OverlayDataElement data && !data.getSlot().isEmpty())
            for (PonderOverlayElement old : elements)
                if (old instanceof OverlayDataElement o && o.getSlot().equals(data.getSlot())) o.expireAt(start);
        elements.add(element);
    }

    /** Nearest shown block along near..far (scene coordinates) with its picked item; a miss gives (EMPTY, null). */
    public Pair<ItemStack, BlockPos> rayTraceScene(Vec3d near, Vec3d far, float partialTicks) {
        // Ensures a scene that was edited has replayed before it is picked from.
        getCurrentTick();
        BlockPos best = null;
        RayTraceResult bestHit = null;
        double bestDistance = Double.MAX_VALUE;
        // Sliding blocks are tested at the time between the previous tick and the current one,
        // matching the partial tick being drawn.
        float time = currentTick - 1 + partialTicks;
        for (PonderWorld.Section section : world == null ? List.<PonderWorld.Section>of() : world.getSections()) {
            // The ray is moved into each section's local space, so moved or rotated sections are
            // hit where they appear.
            Vec3d a = section.toLocal(near, partialTicks), b = section.toLocal(far, partialTicks);
            for (Map.Entry<BlockPos, PonderWorld.Fade> e : section.getShown().entrySet()) {
                // Shown positions that the world reports as air are not pickable.
                if (world.func_175623_d(e.getKey())) continue;
                Vec3d slide = e.getValue().offset(time);
                RayTraceResult hit = new AxisAlignedBB(e.getKey()).func_72317_d(slide.field_72450_a, slide.field_72448_b, slide.field_72449_c).func_72327_a(a, b);
                // Distance is measured from the local ray start; a missed box gets MAX_VALUE and
                // so never wins.
                double distance = hit == null ? Double.MAX_VALUE : hit.field_72307_f.func_72438_d(a);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e.getKey();
                    bestHit = hit;
                }
            }
        }
        if (best == null) return Pair.of(ItemStack.field_190927_a, null);
        IBlockState state = world.func_180495_p(best);
        // The pick gets a synthetic hit at the block; a hit with no side is treated as UP.
        ItemStack stack = state.func_177230_c().getPickBlock(state, new RayTraceResult(bestHit.field_72307_f,
                bestHit.field_178784_b == null ? EnumFacing.UP : bestHit.field_178784_b, best), world, best, null);
        // A null pick result becomes EMPTY, so the stack is never null.
        return Pair.of(stack == null ? ItemStack.field_190927_a : stack, best);
    }

    // ---- instructions ----

    private PonderScene schedule(int duration, boolean motion, Action action) {
        // Zero is allowed and means the action only starts.
        if (duration < 0) throw new IllegalArgumentException("Duration must not be negative");
        instructions.add(new Instruction(cursor, duration, action));
        // Only motion instructions lengthen the scene beyond the cursor; overlays and effects
        // never do.
        if (motion) motionEnd = Math.max(motionEnd, cursor + duration);
        // A scene edited after playback started replays from the start on next use.
        begun = false;
        return this;
    }

    private PonderScene inWorld(int duration, boolean motion, Action action) {
        // The wrapper has only start, so update does nothing. The duration still sets the timeline
        // and, for motion, motionEnd.
        return schedule(duration, motion, s -> {
            if (s.world != null) action.start(s);
        });
    }

    /** Appends instructions; each call checks its input and throws IllegalArgumentException. */
    public final class SceneBuilder {
        private final WorldInstructions world = new WorldInstructions();
        private final OverlayInstructions overlay = new OverlayInstructions();
        private final EffectInstructions effects = new EffectInstructions();

        private SceneBuilder() {}

        public WorldInstructions world() { return world; }
        public OverlayInstructions overlay() { return overlay; }
        public EffectInstructions effects() { return effects; }

        public SceneBuilder title(Supplier<String> text) {
            title = text;
            return this;
        }

        /** scene.idle: the next instructions start this many ticks later. */
        public SceneBuilder idle(int ticks) {
            // Negative values are rejected, which keeps the cursor and keyframes monotonic.
            if (ticks < 0) throw new IllegalArgumentException("Idle ticks must not be negative");
            cursor += ticks;
            // The total may change, so any playback so far is stale.
            begun = false;
            return this;
        }

        /** scene.keyframe: a point the viewer can skip to. */
        public SceneBuilder keyframe() {
            // Marking the same tick twice has no effect.
            if (!keyframes.contains(cursor)) keyframes.add(cursor);
            return this;
        }

        /** scene.finish: the scene ends here. */
        public SceneBuilder finish() {
            // Can be called again; the last call wins and fixes the total at that cursor.
            finishTick = cursor;
            begun = false;
            return this;
        }

        /** scene.scale: zoom of the whole scene. */
        public SceneBuilder scale(float value) {
            // The negated comparison also rejects NaN; the isFinite check rejects infinity. Zero
            // and negative values fail.
            if (!(value > 0) || !Float.isFinite(value)) throw new IllegalArgumentException("Scale must be > 0");
            scale = value;
            return this;
        }
    }

    public final class WorldInstructions {
        private WorldInstructions() {}

        /** world.show_section: shows the selected blocks, sliding in along direction. */
        public WorldInstructions showSection(Selection selection, EnumFacing direction) {
            // The copy is taken at build time and resolved against the world only when the
            // instruction starts.
            Selection copy = selection.copy();
            // The build tick is passed to the world, so the slide-in timing is the same on every
            // replay.
            int start = cursor;
            // The fade duration counts as motion, so the scene lasts at least until the slide-in
            // ends.
            inWorld(PonderWorld.FADE_TICKS, true, s -> s.world.showSection(copy.resolve(s.world), direction, start));
            return this;
        }

        /** world.set_block: places a block (air removes it); shown positions stay shown. */
        public WorldInstructions setBlock(BlockPos pos, IBlockState state, boolean particles) {
            BlockPos at = pos.func_185334_h();
            int start = cursor;
            inWorld(0, false, s -> {
                s.world.func_180501_a(at, state, 2);
                // The seed depends only on the start tick and position, so a replay scatters the
                // particles the same way.
                Random random = new Random(31L * start + at.hashCode());
                // Exactly 8 particles, and only when particles is true.
                for (int i = 0; particles && i < 8; i++)
                    s.world.addParticle(new PonderWorld.Particle(at.func_177958_n() + random.nextDouble(),
                            at.func_177956_o() + random.nextDouble(), at.func_177952_p() + random.nextDouble(), 0.04, 0x9A9A9A, 12));
            });
            return this;
        }

        /** world.make_independent: the selected blocks become a section that can move. */
        public WorldInstructions makeSectionIndependent(String handle, Selection selection) {
            Selection copy = selection.copy();
            // The handle is registered at build time, so later center, move and rotate calls on it
            // pass checkSection.
            sectionHandles.add(handle);
            inWorld(0, false, s -> s.world.makeIndependent(handle, copy.resolve(s.world)));
            return this;
        }

        /** world.show_independent_section: make_independent, then show it sliding in. */
        public WorldInstructions showIndependentSection(String handle, Selection selection, EnumFacing direction) {
            Selection copy = selection.copy();
            sectionHandles.add(handle);
            int start = cursor;
            inWorld(PonderWorld.FADE_TICKS, true, s -> s.world.showIndependentSection(handle, copy.resolve(s.world), direction, start));
            return this;
        }

        /** world.center_section: the point the section rotates about. */
        public WorldInstructions centerSection(String handle, Vec3d pivot) {
            checkSection(handle);
            inWorld(0, false, s -> s.world.getSection(handle).setPivot(pivot));
            return this;
        }

        /** world.move_section: moves by a vector over duration ticks (0: at once). */
        public WorldInstructions moveSection(String handle, Vec3d by, int duration) {
            return animate(handle, by, duration, false);
        }

        /** world.rotate_section: turns by degrees about x, y and z over duration ticks. */
        public WorldInstructions rotateSection(String handle, Vec3d degrees, int duration) {
            return animate(handle, degrees, duration, true);
        }

        private WorldInstructions animate(String handle, Vec3d by, int duration, boolean rotate) {
            checkSection(handle);
            schedule(duration, true, new Action() {
                // Set anew by each start, so a replay animates from the section's state at that
                // time, not from the state of the first run.
                Vec3d from = Vec3d.field_186680_a;

                @Override
                public void start(PonderScene s) {
                    if (s.world == null) return;
                    PonderWorld.Section section = s.world.getSection(handle);
                    from = rotate ? section.getRotation() : section.getOffset();
                    // step never updates a duration-0 instruction, so the full change is applied
                    // here at once.
                    if (duration == 0) update(s, 1, 0);
                }

                @Override
                public void update(PonderScene s, float progress, int tick) {
                    if (s.world == null) return;
                    PonderWorld.Section section = s.world.getSection(handle);
                    // value is from plus by times progress. For example, offset (0,0,0), by
                    // (0,2,0) and duration 4 give y = 0.5, 1, 1.5 and 2 over the four ticks after
                    // the start.
                    Vec3d value = from.func_178787_e(by.func_186678_a(progress));
                    if (rotate) section.setRotation(value);
                    else section.setOffset(value);
                }
            });
            return this;
        }

        public WorldInstructions createItem(String handle, Vec3d pos, ItemStack stack) {
            if (stack.func_190926_b()) throw new IllegalArgumentException("create_item needs an item");
            // The stack is copied at build time and again for each spawn, so every replay gets its
            // own stack.
            ItemStack copy = stack.func_77946_l();
            inWorld(0, false, s -> s.spawn(handle, new EntityItem(s.world, pos.field_72450_a, pos.field_72448_b, pos.field_72449_c,
                    copy.func_77946_l()), pos, 0, null));
            return this;
        }

        public WorldInstructions createMinecart(String handle, Vec3d pos, float degrees, String type) {
            // "empty" is the only minecart type accepted.
            if (!"empty".equals(type)) throw new IllegalArgumentException("Unknown minecart type: " + type);
            inWorld(0, false, s -> s.spawn(handle, new EntityMinecartEmpty(s.world, pos.field_72450_a, pos.field_72448_b,
                    pos.field_72449_c), pos, degrees, null));
            return this;
        }

        /** world.create_parrot: a parrot facing degrees (yaw) in a pose: still, flappy or dancing. */
        public WorldInstructions createParrot(String handle, Vec3d pos, float degrees, String pose) {
            // Any other pose name fails while the scene is built.
            if (!Set.of("still", "flappy", "dancing").contains(pose)) throw new IllegalArgumentException("Unknown parrot pose: " + pose);
            inWorld(0, false, s -> s.spawn(handle, new EntityParrot(s.world), pos, degrees, pose));
            return this;
        }

        private void checkSection(String handle) {
            if (!sectionHandles.contains(handle)) throw new IllegalArgumentException("Unknown section handle: " + handle);
        }
    }

    /** A later entity with the same handle replaces the earlier one. */
    private void spawn(String handle, Entity entity, Vec3d pos, float yaw, @Nullable String pose) {
        // The entity is placed at pos with the given yaw and pitch 0. Only reached from inWorld
        // actions, which skip the call when there is no world.
        entity.func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, yaw, 0);
        world.spawn(handle, entity, pose);
    }

    public final class OverlayInstructions {
        private OverlayInstructions() {}

        /** overlay.show_text: text pointing at a scene point. */
        public OverlayInstructions showText(int duration, Supplier<String> text, Vec3d point, int color, boolean near,
                                            @Nullable EnumFacing pointing, boolean keyframe) {
            return add(duration, keyframe, () -> PonderElementFactories.get().text(text, color, point, 0, near, pointing));
        }

        /** overlay.show_independent_text: narration at a vertical GUI offset. */
        public OverlayInstructions showIndependentText(int duration, Supplier<String> text, float y, int color, boolean keyframe) {
            // Narration is recorded at build time with the cursor as its start tick, separately
            // from the overlay element.
            narration.add(new Narration(text, cursor, duration));
            return add(duration, keyframe, () -> PonderElementFactories.get().text(text, color, null, y, false, null));
        }

        public OverlayInstructions showOutline(int color, String slot, Selection selection, int duration) {
            Selection copy = selection.copy();
            return add(duration, false, () -> PonderElementFactories.get().outline(color, slot, copy.resolve(world)));
        }

        public OverlayInstructions showBoundingBox(int color, String slot, AxisAlignedBB box, int duration) {
            return add(duration, false, () -> PonderElementFactories.get().boundingBox(color, slot, box));
        }

        public OverlayInstructions showLine(int color, Vec3d from, Vec3d to, int duration, boolean big) {
            return add(duration, false, () -> PonderElementFactories.get().line(color, from, to, big));
        }

        /**
         * Overlay instructions never lengthen the scene; an element shown for longer than the
         * remaining time is cut off by the end.
         */
        private OverlayInstructions add(int duration, boolean keyframe, Supplier<AnimatedOverlayElement> element) {
            // The keyframe is taken before the cursor is read, so it marks this element's start.
            if (keyframe) builder.keyframe();
            int start = cursor;
            // The supplier builds a new element each time the instruction starts, so every replay
            // shows a fresh element.
            schedule(duration, false, s -> s.addElement(element.get(), start, duration));
            return this;
        }
    }

    public final class EffectInstructions {
        private EffectInstructions() {}

        /**
         * Calls the emitter amount times on each of cycles ticks, at points scattered up to a
         * quarter block around pos; the scatter is seeded, so a replay looks the same.
         */
        public EffectInstructions emitParticles(Vec3d pos, ParticleEmitter emitter, int amount, int cycles) {
            // amount 0 is allowed and emits nothing.
            if (amount < 0 || cycles < 1) throw new IllegalArgumentException("Particles need amount >= 0 and cycles >= 1");
            int start = cursor;
            // For example, cycles 3 at cursor 10 give duration 2: start emits at tick 10 and the
            // updates emit at ticks 11 and 12.
            schedule(cycles - 1, false, new Action() {
                @Override
                public void start(PonderScene s) {
                    // The start tick is passed so the seed matches the tick on which the emission
                    // happens.
                    update(s, 0, start);
                }

                @Override
                public void update(PonderScene s, float progress, int tick) {
                    if (s.world == null) return;
                    // Seeded from the tick and position, so each tick's scatter repeats exactly on
                    // a replay.
                    Random random = new Random(1_000_003L * tick + pos.hashCode());
                    for (int i = 0; i < amount; i++)
                        emitter.create(s.world, pos.field_72450_a + (random.nextDouble() - .5) * .5,
                                pos.field_72448_b + (random.nextDouble() - .5) * .5, pos.field_72449_c + (random.nextDouble() - .5) * .5);
                }
            });
            return this;
        }

        /** effects.redstone_particles: coloured dust at pos. */
        public EffectInstructions redstoneParticles(Vec3d pos, int color, int amount, int cycles) {
            // Each particle is dust of the given colour with a speed of 0.01 and a lifetime of 20.
            return emitParticles(pos, (w, x, y, z) -> w.addParticle(new PonderWorld.Particle(x, y, z, 0.01, color, 20)), amount, cycles);
        }
    }
}
