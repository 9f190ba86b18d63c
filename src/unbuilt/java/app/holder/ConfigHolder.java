/*
 * Holds a shared default ConfigData built from three nulls and a mutable static current value.
 */
package app.holder;

import b8.ConfigData;

public abstract class ConfigHolder {

	public static final ConfigData DEFAULT = new ConfigData(null, null, null);

	public static ConfigData current;
}
