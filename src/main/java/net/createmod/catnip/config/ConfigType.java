package net.createmod.catnip.config;

public enum ConfigType {
	CLIENT
}
