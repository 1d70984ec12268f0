package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class ActorTableTest {
	/**
	 * A spawned actor is a copy of its prototype in the first free slot after the player's, or the
	 * prototype itself when reused; createActor takes the class the scene gives the class id.
	 */
	@Test
	public void spawnedActorsTakeAFreeSlotOrReuseThePrototype() {
		Game.actors = new Actor[8];
		Game.actorOrder = new short[8];
		Game.actorCount = 0;
		IdleSprite proto = new IdleSprite();
		proto.setAttributes(new short[]{7, 3, 0, 0, 0, -1, 0, 0, 100, 200});
		assertSame(proto, Game.getObject(3));

		Actor copy = Game.spawnActor(proto, false);
		assertTrue(copy instanceof IdleSprite);
		assertEquals(1, copy.attributes[1]);
		assertEquals(100, copy.attributes[8]);
		assertSame(copy, Game.getObject(1));
		assertEquals(3, proto.attributes[1]);
		assertSame(proto, Game.spawnActor(proto, true));

		Actor made = Game.createActor(new short[]{7, 0, 0, 0, 0, -1, 0, 0, 5, 6});
		assertTrue(made instanceof IdleSprite);
		assertEquals(2, made.attributes[1]);
		assertNull(Game.createActor(new short[]{9, 0, 0, 0, 0, -1, 0, 0, 5, 6}));
		assertEquals(3, Game.actorCount);
		assertEquals(3, Game.actorOrder[0]);
		assertEquals(1, Game.actorOrder[1]);
		assertEquals(2, Game.actorOrder[2]);

		Game.actors = new Actor[256];
		Game.actorOrder = new short[256];
		Game.actorCount = 0;
	}
}
