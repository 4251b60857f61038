/*
 * Checks how ProjectionPlan turns and mirrors positions and block states, and how
 * MaterialRequirement and PonderMaterialResolvers count and derive the item stacks a projected
 * cell needs. The game is booted before any block state or item stack is built.
 */
package net.createmod.ponder.api.projection;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.projection.ProjectionPlan.Cell;
import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

public class ProjectionPlanTest {
    static Cell cell(int x, int y, int z, String state) { return new Cell(new BlockPos(x, y, z), Block.parseState(state), null); }

    @Test
    void cellsTurnAndMirror() {
        BlockPos p = new BlockPos(1, 2, 0);
        // A quarter turn maps (1,2,0) to (0,2,1) and a half turn maps it to (-1,2,0), so turns
        // move x and z and keep y. A turn of -1 equals a turn of 3.
        assertEquals(new BlockPos(0, 2, 1), ProjectionPlan.position(p, 1, false));
        assertEquals(new BlockPos(-1, 2, 0), ProjectionPlan.position(p, 2, false));
        assertEquals(ProjectionPlan.position(p, 3, false), ProjectionPlan.position(p, -1, false));
        // With mirroring on, the quarter turn gives (0,2,-1): z negated compared with the plain
        // turn.
        assertEquals(new BlockPos(0, 2, -1), ProjectionPlan.position(p, 1, true));
        TestGame.get();
        ProjectionPlan plan = new ProjectionPlan(new ResourceLocation("t:p"), "t", List.of(
                cell(5, 0, 5, "minecraft:stone"), cell(6, 1, 5, "minecraft:furnace[facing=east]")), true);
        // Only the furnace cell comes back from this transform, placed at (0,0,1) with its facing
        // turned from east to south.
        List<Cell> cells = plan.transform(1, false, false);
        assertEquals(1, cells.size());
        assertEquals(new BlockPos(0, 0, 1), cells.get(0).position());
        assertEquals("minecraft:furnace[facing=south]", cells.get(0).state().toString());
        // With both flags set, both cells are returned, and a plan with no cells is refused.
        assertEquals(2, plan.transform(0, true, true).size());
        assertThrows(IllegalArgumentException.class, () -> new ProjectionPlan(plan.id(), "t", List.of(), false));
    }

    @Test
    void materialsCounted() {
        TestGame.get();
        // available sums the matching stacks: for log meta 0 this is 3 + 2 = 5, with the meta 1
        // stack and the empty stack not counted.
        MaterialRequirement log = MaterialRequirement.of(log(2, 0));
        assertEquals(5, log.available(List.of(log(3, 0), log(2, 0),
                log(4, 1), ItemStack.field_190927_a)));
        // The test expects meta 32767 to match the meta 2 stack, so all 9 logs count.
        assertEquals(9, new MaterialRequirement(log.item(), 32767, 1).available(List.of(log(9, 2))));
        // An upper door half and level-3 water resolve to no stacks. Level-0 water resolves to a
        // first stack checked by its item, and an x-axis log to a first stack whose count is 1.
        assertEquals(List.of(), resolve("minecraft:wooden_door[half=upper]"));
        assertEquals(Items.field_151131_as, resolve("minecraft:water[level=0]").get(0).func_77973_b());
        assertEquals(List.of(), resolve("minecraft:water[level=3]"));
        assertEquals(1, resolve("minecraft:log[axis=x]").get(0).func_190916_E());
    }

    static ItemStack log(int n, int meta) { return new ItemStack(Item.func_111206_d("minecraft:log"), n, meta); }

    static List<ItemStack> resolve(String state) {
        return PonderMaterialResolvers.resolve(cell(0, 0, 0, state), TestGame.get().minecraft().field_71441_e);
    }
}
