package app.game;

// Background thread that runs loading steps until the load progress reaches 100.
final class GameLoop extends Thread {
	@Override
	public final void run() {
		while (Game.loadProgress < 100) {
			try {
				Game.loadStep();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
