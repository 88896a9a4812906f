/*
 * Launches ZuoYaoJi once and checks the start chain: the application is a GameApplication, a
 * LuaGLSurfaceView is the first child of the content view, the channel user listener is set, the
 * channel is "limawan", and a server query reaches StubServers.
 */
package com.brasalia.xylxs.linyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bririrex.game.LIMAWANUserManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ZuoYaoJiStartTest {

	@Test
	public void startShowsTheGameViewAndRunsTheSdkChain() throws Exception {
		ZuoYaoJi activity = GameHarness.launch().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertNotNull(LIMAWANUserManagerImpl.userListener);
		assertEquals("limawan", com.cx.game.model.SGVar.channel);
		// The channel's init callback reached the framework's initCallBack, which asks for the server.
		assertNotNull(StubServers.await("/Api/serverInfo", 10000));
	}
}
