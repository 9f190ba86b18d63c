package app.callbacks;

import config.ConfigItem;

/** Lightweight value holder that associates a {@link ConfigItem}
 *  with an index. */
public final class ConfigEntry {

     public final int index;
     public final ConfigItem item;

     /**
      * Both fields are final and are set only here.
      */
     public ConfigEntry(ConfigItem item, int index) {
          this.index = index;
          this.item = item;
     }
}
