package net.createmod.catnip.config;

import java.util.Locale;

public enum ConfigType {
	CLIENT;

	/** The name as the config screens and file headers show it. */
	public String lowerName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
