package net.createmod.ponder.api.structure;

import javax.annotation.Nullable;

import net.createmod.ponder.api.diagnostic.PonderStructureDependencyStatus;
import net.minecraft.nbt.NBTTagCompound;

/**
 * What a provider answers for one id: the structure (in the editor's capture layout), "not mine"
 * (the loader asks the next provider), or an error that stops the lookup.
 */
public record PonderStructureProviderResult(PonderStructureDependencyStatus status, @Nullable NBTTagCompound structure,
                                            @Nullable String message) {
    public static PonderStructureProviderResult found(NBTTagCompound structure) {
        return new PonderStructureProviderResult(PonderStructureDependencyStatus.AVAILABLE, structure, null);
    }

    public static PonderStructureProviderResult missing() {
        return new PonderStructureProviderResult(PonderStructureDependencyStatus.MISSING, null, null);
    }

    public static PonderStructureProviderResult error(String message) {
        return new PonderStructureProviderResult(PonderStructureDependencyStatus.ERROR, null, message);
    }
}
