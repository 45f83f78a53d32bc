/*
 * Dagger members injector for SDIVLCMediaPlayer. attach resolves both bindings through the linker,
 * and it must run before injectMembers, which would otherwise dereference null bindings.
 * injectMembers sets mPlayerModel, then passes the same object to the superclass's members binding
 * so the inherited injected fields are filled as well.
 */
package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer;

public final class SDIVLCMediaPlayer$$InjectAdapter extends Binding<SDIVLCMediaPlayer> implements MembersInjector<SDIVLCMediaPlayer> {
	private Binding<SDIPlayerModel> playerModelBinding;
	private Binding<SDISingleRemoteMediaPlayer> remotePlayerBinding;

	public SDIVLCMediaPlayer$$InjectAdapter() {
		super(null, "members/uk.co.braratra.android.library.service.playerservice.remote.ffmpeg.SDIVLCMediaPlayer", false, SDIVLCMediaPlayer.class);
	}

	@Override
	public void attach(Linker linker) {
		this.playerModelBinding = (Binding<SDIPlayerModel>) linker.requestBinding("uk.co.braratra.android.library.model.SDIPlayerModel", SDIVLCMediaPlayer.class, getClass().getClassLoader());
		// The "members/" key requests the superclass's field injector rather than a provider, so
		// no new instance is created for it.
		this.remotePlayerBinding = (Binding<SDISingleRemoteMediaPlayer>) linker.requestBinding("members/uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer", SDIVLCMediaPlayer.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDIVLCMediaPlayer sdivlcMediaPlayer) {
		sdivlcMediaPlayer.mPlayerModel = this.playerModelBinding.get();
		this.remotePlayerBinding.injectMembers(sdivlcMediaPlayer);
	}
}
