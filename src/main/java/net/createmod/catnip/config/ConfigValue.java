package net.createmod.catnip.config;

/** A config value of an int or enum kind; setting it saves its config file. */
public class ConfigValue<T> {
	private final T def;
	private T value;
	Runnable onSet = () -> {};

	public ConfigValue(T def) {
		this.def = value = def;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
		onSet.run();
	}

	/** Sets from text: a number, or an enum constant's name. Bad text throws IllegalArgumentException. */
	public void setText(String text) {
		set(parse(text));
	}

	void load(String text) {
		value = parse(text);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private T parse(String text) {
		return (T) (def instanceof Enum e ? Enum.valueOf(e.getDeclaringClass(), text.trim()) : Integer.valueOf(text.trim()));
	}
}
