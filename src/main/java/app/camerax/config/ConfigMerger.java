/*
 * CameraX config helpers: comparing two option priorities, and merging two possibly null configs
 * into a new immutable OptionsBundle.
 */
package app.camerax.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

public final class ConfigMerger {

    public static boolean haveSamePriority(
            @NonNull Config.OptionPriority priority,
            @NonNull Config.OptionPriority anotherPriority) {
        // True only for two ALWAYS_OVERRIDE or two REQUIRED priorities; any other pair, even two
        // equal priorities of another kind, gives false.
        if (priority == Config.OptionPriority.ALWAYS_OVERRIDE
                && anotherPriority == Config.OptionPriority.ALWAYS_OVERRIDE) {
            return true;
        } else if (priority == Config.OptionPriority.REQUIRED
                && anotherPriority == Config.OptionPriority.REQUIRED) {
            return true;
        }
        return false;
    }

    /**
     * Combines two configs into one by inserting each option of {@code extendedConfig},
     * with its priority, into a copy of {@code baseConfig}.
     *
     * @param extendedConfig config whose options are inserted.
     * @param baseConfig     base config.
     */
    @NonNull
    public static Config mergeConfig(
            @Nullable Config extendedConfig,
            @Nullable Config baseConfig) {

        // Both null gives the empty bundle.
        if (extendedConfig == null && baseConfig == null) {
            return OptionsBundle.emptyBundle();
        }

        // The base config seeds the mutable bundle, or a fresh one is used when there is no base;
        // for example, a null base with an extended config holding one option yields a bundle with
        // just that option.
        MutableOptionsBundle mutableConfig = baseConfig != null
                ? MutableOptionsBundle.from(baseConfig) : MutableOptionsBundle.create();

        if (extendedConfig != null) {
            for (Config.Option opt : extendedConfig.listOptions()) {
                // Each extended option is inserted with its own priority, so insertOption decides
                // how it meets an existing base entry for the same option.
                mutableConfig.insertOption(opt, extendedConfig.getOptionPriority(opt),
                        extendedConfig.retrieveOption(opt));
            }
        }

        return OptionsBundle.from(mutableConfig);
    }
}
