package in.torrenix.mujfiles.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's compiler generates GlideApp from this module.
 */
@GlideModule
public class MUJFilesGlideModule extends AppGlideModule {
}
