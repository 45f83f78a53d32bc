/*
 * Injects dependencies into a track recycler adapter through a Dagger 1 linker. attach must run
 * first: it looks up one binding per dependency by key and stores it in a field. injectMembers
 * then copies each binding's current value into the matching adapter field. Last, it hands the
 * same object to the members binding of the image-fade adapter type, which fills the fields that
 * type declares. If injectMembers ran before attach, the binding fields would still be null.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public final class SDITrackRecyclerAdapter$$InjectAdapter extends Binding<SDITrackRecyclerAdapter> implements MembersInjector<SDITrackRecyclerAdapter> {
	private Binding<SDIApplicationModel> modelBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;
	private Binding<SDIDownloadQueue> downloadQueueBinding;
	private Binding<SDIDeviceState> deviceStateBinding;
	private Binding<SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter> imageFadeBinding;

	public SDITrackRecyclerAdapter$$InjectAdapter() {
		// The null provide key means this binding can only inject members into an existing adapter
		// and never constructs one. The members key names the adapter, and false marks it as not a
		// singleton.
		super(null, "members/uk.co.braratra.android.library.ui.helper.adapter.music.SDITrackRecyclerAdapter", false, SDITrackRecyclerAdapter.class);
	}

	@Override
	public void attach(Linker linker) {
		modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDITrackRecyclerAdapter.class, getClass().getClassLoader());
		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDITrackRecyclerAdapter.class, getClass().getClassLoader());
		downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDITrackRecyclerAdapter.class, getClass().getClassLoader());
		deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", SDITrackRecyclerAdapter.class, getClass().getClassLoader());
		// The two extra flags loosen the checks the three-argument requests use, so this key is
		// accepted even when that type declares no injectable members of its own.
		imageFadeBinding = (Binding<SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter>) linker.requestBinding("members/uk.co.braratra.android.library.util.SDIImageFadeUtil$ImageFadeInCursorRecyclerAdapter", SDITrackRecyclerAdapter.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDITrackRecyclerAdapter object) {
		object.mModel = modelBinding.get();
		object.mRuntimeConfig = runtimeConfigBinding.get();
		object.mDownloadQueue = downloadQueueBinding.get();
		object.mDeviceState = deviceStateBinding.get();
		// This fills the fields declared by the image-fade adapter type on the same instance,
		// after the four direct fields above.
		imageFadeBinding.injectMembers(object);
	}
}
