/*
 * Plays bundled audio resources through one current Player. play normalizes the name, then
 * restarts the current track if the name matches or loads a new Player otherwise. stop closes the
 * player and clears the recorded source.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer {
	private Player player;
	private String currentSource;
	private Hashtable playerCache;

	public void play(String mediaName, int loop) {
		String name = normalizePath(mediaName);
		// Same track: restart the existing player without reloading the resource.
		if (name.equals(currentSource)) {
			startPlayback(loop, name);
		}
		else {
			playTrack(name, loop, true);
		}
	}

	private void playTrack(String source, int count, boolean force) {
		if (!force && player != null && player.getState() == Player.STARTED) {
			return;
		}
		// When playerCache is null, the old player is stopped and closed before a new one is
		// created.
		if (playerCache != null) {
			player = (Player) playerCache.get(source);
			if (player == null) {
				player = createPlayer(source);
			}
		}
		else {
			stop();
			player = createPlayer(source);
		}
		startPlayback(count, source);
	}

	private Player createPlayer(String source) {
		try {
			InputStream is = this.getClass().getResourceAsStream(source);
			// A missing resource or any creation failure yields null, which startPlayback then
			// ignores.
			if (is == null) {
				return null;
			}
			Player p = Manager.createPlayer(is, getMimeType(source));
			p.realize();
			p.prefetch();
			return p;
		}
		catch (Exception e) {
			return null;
		}
	}

	private void startPlayback(int loop, String name) {
		if (player != null) {
			try {
				// Only positive counts and -1 (loop forever) are passed, so 0 or other negatives
				// keep the player's existing count.
				if (loop >= 1 || loop==-1) {
					player.setLoopCount(loop);
				}
				player.start();
				currentSource = name;
			}
			catch (Exception e) {
			}
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
				player.close();
				player = null;
			}
			catch (MediaException ex) {
			}
		}
		currentSource = null;
	}

	// 标准化文件名
	private String normalizePath(String media) {
		String name = media;
		// Example: "bgm" becomes "/bgm.mid", while "/a.wav" stays unchanged.
		if (!name.startsWith("/")) {
			name = "/" + name;
		}
		if (name.indexOf(".") == -1) {
			name += ".mid";
		}
		return name;

	}

	// 获取类型
	private String getMimeType(String src) {
		String mime;
		if (src.endsWith(".wav")) {
			mime = "audio/x-wav";
		}
		else {
			mime = "audio/midi";
		}
		return (mime);
	}

}
