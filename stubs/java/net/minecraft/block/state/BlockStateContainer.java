// Stand-in for the game's BlockStateContainer (headless; not the real code).
package net.minecraft.block.state;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.*;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockStateContainer {
    private final Block block;
    private final List<IProperty<?>> properties;
    private final Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> states = new HashMap<>();
    private final List<IBlockState> validStates = new ArrayList<>();

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this.block = block;
        List<IProperty<?>> sorted = new ArrayList<>(List.of(properties));
        sorted.sort(Comparator.comparing(IProperty::func_177701_a));
        // Only duplicate names are rejected, whereas the game's container also rejects names
        // outside lowercase letters, digits and underscores, and properties with fewer than two
        // values.
        for (int i = 1; i < sorted.size(); i++)
            if (sorted.get(i).func_177701_a().equals(sorted.get(i - 1).func_177701_a()))
                throw new IllegalArgumentException("Duplicate property " + sorted.get(i).func_177701_a() + " on " + block);
        this.properties = Collections.unmodifiableList(sorted);
        build(0, new LinkedHashMap<>());
    }

    private void build(int index, LinkedHashMap<IProperty<?>, Comparable<?>> values) {
        if (index == properties.size()) {
            Map<IProperty<?>, Comparable<?>> key = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            StateImplementation state = new StateImplementation(key);
            states.put(key, state);
            validStates.add(state);
            return;
        }
        IProperty<?> p = properties.get(index);
        for (Comparable<?> v : p.func_177700_c()) {
            values.put(p, v);
            build(index + 1, values);
        }
        values.remove(p);
    }

    public IProperty<?> getProperty(String name) {
        for (IProperty<?> p : properties) if (p.func_177701_a().equals(name)) return p;
        return null;
    }

    public IBlockState getBaseState() { return validStates.get(0); }

    public class StateImplementation implements IBlockState {
        private final Map<IProperty<?>, Comparable<?>> values;

        private StateImplementation(Map<IProperty<?>, Comparable<?>> values) { this.values = values; }

        @Override
        public Collection<IProperty<?>> func_177227_a() { return properties; }

        @Override
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property.func_177701_a() + " as it does not exist in " + block);
            return property.func_177699_b().cast(v);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Comparable<?> current = values.get(property);
            if (current == null) throw new IllegalArgumentException("Cannot set property " + property.func_177701_a() + " as it does not exist in " + block);
            if (current.equals(value)) return this;
            if (!property.func_177700_c().contains(value))
                throw new IllegalArgumentException("Cannot set property " + property.func_177701_a() + " to " + value + " on " + block);
            Map<IProperty<?>, Comparable<?>> key = new LinkedHashMap<>(values);
            key.put(property, value);
            return states.get(key);
        }

        @Override
        public Map<IProperty<?>, Comparable<?>> func_177228_b() { return values; }

        @Override
        public Block func_177230_c() { return block; }

        @Override
        public Material func_185904_a() { return block.getMaterial(this); }

        @Override
        public int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) { return block.getStrongPower(this, world, pos, side); }

        @Override
        public IBlockState func_185907_a(Rotation rot) { return block.withRotation(this, rot); }

        @Override
        public IBlockState func_185902_a(Mirror mirror) { return block.withMirror(this, mirror); }

        @Override
        public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) { return block.isSideSolid(this, world, pos, side); }

        @Override
        public String toString() {
            String id = String.valueOf(block.getRegistryName());
            if (values.isEmpty()) return id;
            return id + values.entrySet().stream().map(e -> e.getKey().func_177701_a() + "=" + valueName(e.getKey(), e.getValue()))
                    .collect(Collectors.joining(",", "[", "]"));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static String valueName(IProperty property, Comparable value) { return property.func_177702_a(value); }
}
