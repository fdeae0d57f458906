/*
 * Checks the rules underneath the game through a freshly started activity in each test: the maze
 * generator's shape, the hero's healing and levelling in CPlayer, and the 5 by 5 minimap around
 * the hero.
 */
package hu.jaltevex.labyrinthexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: the maze, the hero's growth, and the minimap. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	FullscreenActivity activity;
	CLabyrinthEngine engine;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		engine = activity.mCLabyrinthEngine;
	}

	@Test
	public void aGeneratedMazeIsWalledOneTreeOfFloorWithOneStart() {
		// Twenty generated mazes are checked in turn.
		for (int round = 0; round < 20; round++) {
			String maze = engine.GenerateMaze(15);
			assertEquals(225, maze.length());
			int floors = 0, starts = 0, links = 0, start = -1;
			for (int i = 0; i < 225; i++) {
				char c = maze.charAt(i);
				int x = i % 15, y = i / 15;
				if (x == 0 || y == 0 || x == 14 || y == 14) assertEquals('0', c);
				if (c == '0') continue;
				floors++;
				// The start cell's digit minus '2' is a facing index into DX and DY, and the cell
				// it faces must be floor.
				if (c >= '2' && c <= '5') { // the start: its digit is the hero's facing, toward floor
					starts++;
					start = i;
					assertNotEquals('0', maze.charAt(i + FullscreenActivityTest.DX[c - '2'] + 15 * FullscreenActivityTest.DY[c - '2']));
				}
				// Counting only the right and lower neighbours counts each adjacency once; the
				// wall border keeps i+1 and i+15 inside the maze.
				if (maze.charAt(i + 1) != '0') links++;
				if (maze.charAt(i + 15) != '0') links++;
			}
			assertEquals(1, starts);
			assertEquals(floors - 1, links); // no loops ...
			boolean[] seen = new boolean[225];
			ArrayDeque<Integer> todo = new ArrayDeque<>();
			todo.add(start);
			seen[start] = true;
			int reached = 0;
			while (!todo.isEmpty()) {
				int i = todo.poll();
				reached++;
				for (int next : new int[] {i - 1, i + 1, i - 15, i + 15}) {
					if (!seen[next] && maze.charAt(next) != '0') { seen[next] = true; todo.add(next); }
				}
			}
			assertEquals(floors, reached); // ... and every floor cell reachable from the start
		}
	}

	@Test
	public void theHeroHealsWhileWalkingAndLevelsOneStepAtATime() {
		CPlayer player = new CPlayer(activity);
		player.Init();
		// 30 damage leaves 70; nine one-XP steps heal nothing, and the tenth heals 1.
		player.SetDamage(30);
		for (int step = 0; step < 9; step++) player.addXP(1);
		assertEquals(70, player.iHitPoint);
		player.addXP(1);
		assertEquals(71, player.iHitPoint);
		player.addXP(60); // a fight's XP is no step
		assertEquals(71, player.iHitPoint);

		// Each threshold is 1.3 times the one before; 168 stays short of 169, and after 500 more,
		// 668 minus 169 leaves 499 at level 4, below the next threshold.
		player.SetPlayerLvXP(3, 0); // the next level at 100, 130, 169 XP
		player.addXP(168);
		assertEquals(3, player.GetPlayerLevel());
		player.addXP(500);
		assertEquals(4, player.GetPlayerLevel());
		assertEquals(499, player.GetPlayerXP());
		assertEquals(130, player.iMaxHitPoint);
		player.SetDamage(1000);
		// Damage beyond the hero's hit points stops at 0.
		assertEquals(0, player.GetPlayerHP());
	}

	@Test
	public void theMinimapCentresTheHeroAndBlanksWhatLiesOutside() {
		// At (1,1) the 5 by 5 map's top row and left column fall outside the maze and read 0;
		// index 12 is the hero and index 13 is cell (2,1).
		engine.LoadLevel(1);
		engine.mCPlayer.SetPlayerPos(1, 1);
		int[] map = engine.GetMiniMap();
		assertEquals(2, map[12]);
		for (int i = 0; i < 5; i++) {
			assertEquals(0, map[i]);     // the row above the border
			assertEquals(0, map[i * 5]); // the column left of it
		}
		assertEquals(engine.mMazeChar[1 * 15 + 2] != 0 ? 1 : 0, map[13]);
	}
}
