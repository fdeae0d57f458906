/*
 * Drives FullscreenActivity under Robolectric the way a player would, one behaviour per test, and
 * reads the results back from the activity's and engine's fields, the toast record, the log and
 * the drawn canvas. A fresh activity is built before each test; draw() must run before any tap
 * that depends on view sizes, since it idles the main looper and lays the window out. Taps and
 * swipes are dispatched through the activity as down/up MotionEvent pairs. menu() and startFight()
 * chain these helpers into the steps that open each screen: the menu, the maze, the battle start
 * and the fight.
 */
package hu.jaltevex.labyrinthexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * One test a job, through FullscreenActivity as the game joins it: views are laid out and drawn
 * before they are touched, and touches reach the activity as MotionEvents, down then up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullscreenActivityTest.RecordingWebView.class)
public class FullscreenActivityTest {

	/** Keeps the address that the start-up report loads. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so a test reads the last loaded address without reaching the shadow instance
		 * that recorded it.
		 */
		static String loadedUrl;

		@Implementation
		protected void loadUrl(String url) {
			loadedUrl = url;
			// Calling super keeps ShadowWebView's own record of the load intact.
			super.loadUrl(url);
		}
	}

	/**
	 * Indexes into BUTTON_Y, ordered from the top button down.
	 */
	static final int BACK = 0, SAVE = 1, LOAD = 2, NEW_GAME = 3, INFO = 4;
	/** Centres of the menu buttons in the menu's 200x320 layout. */
	static final int[] BUTTON_Y = {40, 91, 143, 195, 247};
	/** Cell steps for the facings 0 up, 1 right, 2 down, 3 left. */
	static final int[] DX = {0, 1, 0, -1}, DY = {-1, 0, 1, 0};

	/**
	 * Replaced before every test, so no state carries from one test to the next.
	 */
	FullscreenActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start, resume and visible, as a phone would
		// when launching it.
		activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
	}

	/** Lays out and draws the window as a phone does; returns the record of the drawing. */
	ShadowLegacyCanvas draw() {
		// Runs pending main-thread work such as the layout pass; without it the window can still
		// be 0 by 0, and Bitmap.createBitmap rejects a zero size.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		window.draw(canvas);
		// The shadow canvas keeps a record of every draw call, which tests query through its
		// description and its text history.
		return Shadow.extract(canvas);
	}

	/**
	 * Collects every drawn string in draw order, so tests can check by containment which labels
	 * appeared.
	 */
	static List<String> texts(ShadowLegacyCanvas canvas) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	void touch(int action, float x, float y) {
		// The down and event times are both 0 and there is no meta state; going through
		// dispatchTouchEvent lets the activity route the event as it would a real touch.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A swipe from the middle of the screen by (dx, dy). */
	void swipe(int dx, int dy) {
		// Only the two ends are sent, with no move events, so the game judges a swipe from its
		// start and end points alone.
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_UP, 160 + dx, 235 + dy);
	}

	void fore() { swipe(0, 100); }      // a swipe downward moves fore
	void backward() { swipe(0, -100); } // a swipe upward moves back
	void turnRight() { swipe(-100, 0); } // a swipe to the left turns right
	/**
	 * A swipe to the right turns left.
	 */
	void turnLeft() { swipe(100, 0); }

	/**
	 * Draws first so the menu view has a real size; the button centre is then scaled from the
	 * 320-high layout, e.g. NEW_GAME at 195 on a 640-high view gives a tap at y 390.
	 */
	void menu(int button) {
		draw();
		View menu = activity.mMainMenuView;
		tap(menu.getWidth() / 2f, BUTTON_Y[button] * menu.getHeight() / 320f);
	}

	/**
	 * True only when the view is a direct child of the content frame, which is how the activity
	 * switches screens.
	 */
	boolean shown(View view) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.indexOfChild(view) >= 0;
	}

	CLabyrinthEngine engine() { return activity.mCLabyrinthEngine; }

	CPlayer player() { return engine().mCPlayer; }

	/**
	 * The maze is stored row by row, so in a 15-wide maze cell (3,2) is index 33; zero is wall and
	 * anything else is floor.
	 */
	boolean floor(int x, int y) { return engine().mMazeChar[y * engine().iCurrentLevelSize + x] != 0; }

	/** An empty maze: no fight and no next level on the way. */
	void emptyMaze() {
		// With both counts at zero, a step can meet neither a monster nor the pickup.
		engine().iMonsterNum = 0;
		engine().iPickUpNum = 0;
	}

	/** Turns right until a floor cell lies ahead of (x, y). */
	void turnToFloor(int x, int y) {
		while (!floor(x + DX[player().GetPlayerFace()], y + DY[player().GetPlayerFace()])) turnRight();
	}

	/** Puts the player beside (x, y) on a floor cell, facing it, so that a step fore lands there. */
	void standBeside(int x, int y) {
		// Tries facings in order, standing one cell behind the target; for face 0 (up) the hero
		// stands at (x, y+1), so a step up lands on (x, y).
		for (int face = 0; face < 4; face++) {
			int px = x - DX[face], py = y - DY[face];
			if (floor(px, py)) { // standing there starts nothing; only a step does
				player().SetPlayerPos(px, py);
				player().SetPlayerFace(face);
				return;
			}
		}
		// Reached only when all four neighbours are walls.
		throw new AssertionError("no free cell beside " + x + "," + y);
	}

	/** Opens the fight with the first monster and lays out its attack balls. */
	CMonster startFight() {
		// A new game places the monsters; stepping onto the first one brings up the battle-start
		// screen (view 3), and a tap moves on to fight mode 2.
		menu(NEW_GAME);
		CMonster monster = engine().cMonsters[0];
		standBeside(monster.mPos.x, monster.mPos.y);
		fore();
		assertEquals(3, activity.iViewVisible);
		draw();
		tap(5, 5); // BATTLE START goes on to the fight
		assertEquals(2, activity.miFightMode);
		// The second draw lays out the fight HUD, which gives the balls the positions that tapBall
		// reads.
		draw();
		return monster;
	}

	void tapBall(int ball) {
		// Taps the centre of the ball as the HUD last placed it, so a draw must come before this
		// call.
		tap(engine().mFightHUD.mBalls[ball].x, engine().mFightHUD.mBalls[ball].y);
	}

	@Test
	public void startShowsTheMainMenuAndReportsTheStart() {
		// Right after start-up, only the main menu is on screen (view 2), and the start report has
		// already loaded its address.
		assertTrue(shown(activity.mMainMenuView));
		assertEquals(2, activity.iViewVisible);
		ShadowLegacyCanvas canvas = draw();
		assertTrue(canvas.getDescription().contains("drawable/main_menu"));
		assertTrue(texts(canvas).contains("(C) labgame.example; 2014; v1.0"));
		// over https, and without the device's identifier
		assertEquals("https://www.labgame.example/pages/userlog.php?gid=labexplorer_0001&gmode=startgame", RecordingWebView.loadedUrl);
	}

	@Test
	public void newGameBuildsLevelOneAndShowsTheMaze() {
		// A new game builds the 15 by 15 level one with three monsters and one pickup, all on
		// floor cells, and puts the game view on top of the maze view.
		menu(NEW_GAME);
		CLabyrinthEngine engine = engine();
		assertEquals(1, activity.iViewVisible);
		assertEquals(15, engine.iCurrentLevelSize);
		assertEquals(1, engine.iLabyrinthLevel);
		assertTrue(floor(player().GetPlayerX(), player().GetPlayerY()));
		assertEquals(3, engine.iMonsterNum);
		assertEquals(1, engine.iPickUpNum);
		for (int i = 0; i < 3; i++) {
			assertTrue(floor(engine.cMonsters[i].mPos.x, engine.cMonsters[i].mPos.y));
		}
		assertTrue(shown(activity.mBasicLabyrinthView));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mGameView, content.getChildAt(content.getChildCount() - 1));
		assertEquals("New game started", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipesTurnAndMoveTheHeroAndWallsBlock() {
		menu(NEW_GAME);
		emptyMaze();
		// The first floor cell in reading order has a wall above it.
		int cell = 0;
		while (engine().mMazeChar[cell] == 0) cell++;
		// Turns the index back into a cell, e.g. 16 gives (1,1); no row above it holds floor, so
		// facing up puts a wall ahead.
		int x = cell % 15, y = cell / 15;
		player().SetPlayerPos(x, y);
		player().SetPlayerFace(0);
		// Blocked by the wall: the hero stays where he is and gains no XP, since only a completed
		// step pays one XP.
		fore();
		assertEquals(x, player().GetPlayerX());
		assertEquals(y, player().GetPlayerY());
		assertEquals(0, player().GetPlayerXP());

		// Facings wrap around: right takes 0 to 1, then left twice takes 1 to 0 to 3.
		turnRight();
		assertEquals(1, player().GetPlayerFace());
		turnLeft();
		turnLeft();
		assertEquals(3, player().GetPlayerFace());
		turnToFloor(x, y);
		int face = player().GetPlayerFace();
		fore();
		assertEquals(x + DX[face], player().GetPlayerX());
		assertEquals(y + DY[face], player().GetPlayerY());
		assertEquals(1, player().GetPlayerXP());
		// Stepping back keeps the facing and also pays one XP, giving 2.
		backward();
		assertEquals(x, player().GetPlayerX());
		assertEquals(y, player().GetPlayerY());
		assertEquals(face, player().GetPlayerFace());
		assertEquals(2, player().GetPlayerXP());

		ShadowLegacyCanvas canvas = draw();
		String drawn = canvas.getDescription();
		String[] compass = {"compass_eszak", "compass_kelet", "compass_del", "compass_nyugat"};
		assertTrue(drawn.contains("drawable/" + compass[face]));
		assertTrue(drawn.contains("raw/hud_upper") && drawn.contains("raw/hud_lower") && drawn.contains("raw/life_bar"));
		// 25 rectangles come from the 5 by 5 minimap and 2 from the XP bar; 2 XP of the 100 needed
		// at level 1 shows as 2%.
		assertEquals(25 + 2, canvas.getRectPaintHistoryCount()); // the minimap and the XP bar
		assertTrue(texts(canvas).contains("Lvl:1  XP:2(2%)  HP:100%"));
		assertTrue(texts(canvas).contains("FPS: 0   LabLevel: 1"));
	}

	@Test
	public void theRendererTexturesTheMazeAndDrawsTheCellsInSight() throws Exception {
		menu(NEW_GAME);
		// The renderer is held in a private GLSurfaceView field, so it is read by reflection to
		// call it with a fake GL.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(activity.mBasicLabyrinthView);
		List<String> calls = new ArrayList<>();
		int[] bound = new int[1];
		IntBuffer[] texCoords = new IntBuffer[1];
		// The proxy records every GL call by name, hands out texture names, tracks the bound
		// texture and keeps the last texture-coordinate buffer; for each draw with texture 1
		// bound, it checks that the quad spans 0x8000 in both u and v, which is half of 1.0 in
		// 16.16 fixed point, i.e. a quarter of the texture.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			calls.add(method.getName());
			if (method.getName().equals("glGenTextures")) {
				int[] names = (int[]) args[1];
				// Names start at 1, so the first generated texture is 1 and 0 is never handed out.
				for (int i = 0; i < names.length; i++) names[i] = i + 1;
			}
			if (method.getName().equals("glBindTexture")) bound[0] = (Integer) args[1];
			if (method.getName().equals("glTexCoordPointer")) texCoords[0] = (IntBuffer) args[3];
			if (method.getName().equals("glDrawArrays") && bound[0] == 1) { // a wall quad covers one quarter of the wall texture
				int first = (Integer) args[1];
				int[] u = new int[4], v = new int[4];
				for (int k = 0; k < 4; k++) {
					// Coordinates are interleaved u, v pairs, so vertex k of the quad sits at
					// positions 2(first+k) and 2(first+k)+1.
					u[k] = texCoords[0].get((first + k) * 2);
					v[k] = texCoords[0].get((first + k) * 2 + 1);
				}
				Arrays.sort(u);
				Arrays.sort(v);
				assertEquals(0x8000, u[3] - u[0]);
				assertEquals(0x8000, v[3] - v[0]);
			}
			return null;
		});
		// The per-cell wall-variant array is private, so it is reached by reflection to force each
		// variant in turn.
		Field wallText = CLabyrCell.class.getDeclaredField("mWallText");
		wallText.setAccessible(true);

		renderer.onSurfaceCreated(gl, null);
		// Seven textures are bound, with two parameter settings each.
		assertEquals(7, Collections.frequency(calls, "glBindTexture"));
		assertEquals(14, Collections.frequency(calls, "glTexParameterf"));
		renderer.onSurfaceChanged(gl, 320, 470);
		assertTrue(calls.contains("glViewport") && calls.contains("glFrustumf"));

		// For each of the four facings, every cell marked visible must be floor, 0 to 7 cells
		// ahead and at most one cell to the side.
		for (int turn = 0; turn < 4; turn++) {
			int px = player().GetPlayerX(), py = player().GetPlayerY(), face = player().GetPlayerFace();
			int visible = 0;
			for (int i = 0; i < 225; i++) {
				if (!engine().mLabyrinth[i].mVisible) continue;
				visible++;
				// ahead projects the offset onto the facing; aside measures it across the facing.
				// Facing 1 (DX 1, DY 0) and a cell at (px+3, py+1) gives ahead 3, aside 1.
				int ahead = (i % 15 - px) * DX[face] + (i / 15 - py) * DY[face];
				int aside = Math.abs((i % 15 - px) * DY[face] - (i / 15 - py) * DX[face]);
				assertTrue(ahead >= 0 && ahead <= 7 && aside <= 1 && floor(i % 15, i / 15));
			}
			assertTrue(visible >= 1);
			for (int variant = 0; variant < 4; variant++) { // each of the wall texture's variants
				// Filling every cell with one variant makes each frame use only that variant, so
				// the quarter check covers all four.
				for (CLabyrCell cell : engine().mLabyrinth) Arrays.fill((int[]) wallText.get(cell), variant);
				calls.clear();
				renderer.onDrawFrame(gl);
				// each cell in sight draws at least its floor and ceiling
				assertTrue(Collections.frequency(calls, "glDrawArrays") >= 2 * visible);
			}
			turnRight();
		}
	}

	@Test
	@Config(instrumentedPackages = "hu.jaltevex.labyrinthexplorer") // the game's clock follows Robolectric's
	public void aFightIsWonByAttacksAndTheMonsterComesBack() {
		// A ball tap attacks, and the monster strikes back in the same exchange.
		CMonster monster = startFight();
		ShadowLegacyCanvas canvas = draw();
		String drawn = canvas.getDescription();
		assertTrue(drawn.contains("raw/fight_mob") && drawn.contains("raw/fight_player"));
		assertTrue(drawn.contains("raw/mob_main_t" + monster.iMobType) && drawn.contains("raw/attack_ball3"));

		int mobHP = monster.iHitPoint;
		tapBall(0);
		assertEquals("TRUST attack!", engine().mAttackMsg1);
		assertTrue(monster.iHitPoint < mobHP);
		assertTrue(player().iHitPoint < 100);
		assertTrue(engine().mAttackMsg3.startsWith(monster.strMobName + " attack YOU: "));

		// At 1 HP the next attack kills the monster, moving the fight to mode 3.
		monster.iHitPoint = 1;
		int xp = player().GetPlayerXP();
		tapBall(2);
		assertEquals(3, activity.miFightMode);
		assertTrue(texts(draw()).contains("YOU WON!"));
		// XP carries over level-ups, e.g. 3 XP plus a 110-XP monster gives level 2 with 13 XP, and
		// 13 + 100 equals 3 + 110.
		int levelUps = player().GetPlayerLevel() - 1; // 100 XP each at level 1
		assertEquals(xp + monster.GetXP(), player().GetPlayerXP() + 100 * levelUps);

		// The tap on the victory screen returns to the maze (view 1), and the defeated monster's
		// cell then shows no monster.
		tap(5, 5);
		assertEquals(1, activity.iViewVisible);
		assertEquals(0, engine().GetMonsterType(monster.mPos.x, monster.mPos.y));
		// A turn after the clock advances gives the game a chance to act; together these checks
		// put the monster's return between 19 and 21 seconds after the win, with full hit points.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(19));
		turnRight();
		assertEquals(0, engine().GetMonsterType(monster.mPos.x, monster.mPos.y));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		turnRight();
		assertEquals(monster.iMobType, engine().GetMonsterType(monster.mPos.x, monster.mPos.y));
		assertEquals(monster.iMaxHitPoint, monster.iHitPoint);
	}

	@Test
	public void aLostFightShowsDeathAndReturnsToTheMaze() {
		// A tap away from the balls changes neither side's hit points.
		CMonster monster = startFight();
		int mobHP = monster.iHitPoint;
		tap(5, 5); // a tap beside the balls is no attack
		assertEquals(mobHP, monster.iHitPoint);
		assertEquals(100, player().iHitPoint);

		// At 1 HP the monster's reply kills the hero, which switches to mode 99, the death screen.
		player().iHitPoint = 1;
		tapBall(1);
		assertEquals("SWING attack!", engine().mAttackMsg1);
		assertEquals(99, activity.miFightMode);
		assertTrue(texts(draw()).contains("YOU ARE DEAD!"));
		tap(5, 5);
		assertEquals(1, activity.iViewVisible);
	}

	@Test
	public void fightTouchesReachTheEngine() {
		// Touches during a fight are logged by the engine under its tag, which shows they reached
		// it.
		startFight();
		ShadowLog.clear();
		touch(MotionEvent.ACTION_DOWN, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 50, 60);
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LabyrinthEngine")) logged.add(item.msg);
		assertTrue(logged.contains("OnMoveStart: [30,40]"));
		assertTrue(logged.contains("OnMoving: [50,60]"));
	}

	@Test
	public void enoughExperienceRaisesTheLevel() {
		// A step from 99 XP reaches the 100 needed at level 1, so the hero goes to level 2 with 0
		// XP, and max HP rises to 110 with HP refilled.
		menu(NEW_GAME);
		emptyMaze();
		turnToFloor(player().GetPlayerX(), player().GetPlayerY());
		player().iPlayerXP = 99;
		player().iHitPoint = 50;
		fore();
		assertEquals(2, player().GetPlayerLevel());
		assertEquals(0, player().GetPlayerXP());
		assertEquals(110, player().iMaxHitPoint);
		assertEquals(110, player().iHitPoint);
		assertEquals("Level UP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePickupLeadsToTheNextLevel() {
		menu(NEW_GAME);
		// Level two must differ from level one in its walls.
		String firstMaze = mazeOf(engine());
		CPickUp pickup = engine().cPickUp[0];
		standBeside(pickup.mPos.x, pickup.mPos.y);
		fore();
		assertEquals(2, engine().iLabyrinthLevel);
		assertEquals(1, activity.iViewVisible);
		assertNotEquals(firstMaze, mazeOf(engine()));
		assertTrue(floor(player().GetPlayerX(), player().GetPlayerY()));
		assertEquals("Next level", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads only the first 225 cells, a 15 by 15 maze, as a string of 0s and 1s.
	 */
	static String mazeOf(CLabyrinthEngine engine) {
		StringBuilder maze = new StringBuilder();
		for (int i = 0; i < 225; i++) maze.append(engine.mMazeChar[i] == 0 ? '0' : '1');
		return maze.toString();
	}

	@Test
	public void saveWritesTheGameAndReturnsToIt() throws Exception {
		// Before any game exists, saving only shows a toast and the menu stays up.
		menu(SAVE);
		assertEquals("Game not found", ShadowToast.getTextOfLatestToast());
		assertEquals(2, activity.iViewVisible);

		menu(NEW_GAME);
		activity.onBackPressed();
		menu(SAVE);
		// The save file sits in the app's private files directory.
		File save = activity.getFileStreamPath("LabExplorerSave.dat");
		String body = new String(Files.readAllBytes(save.toPath()));
		// The save is a run of '#'-separated name:value fields, beginning with the map level, the
		// hero's level, his XP and his position.
		assertTrue(body.startsWith("MapLV:1#PLV:1#PXP:0#PXPosX:" + player().GetPlayerX() + "#"));
		assertTrue(body.contains("#MapSize:15#MapLevel:1#Map:"));
		assertEquals("Game data saved", ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.iViewVisible);
		assertTrue(shown(activity.mGameView));
	}

	@Test
	public void loadRestoresTheSavedGame() {
		menu(NEW_GAME);
		String maze = mazeOf(engine());
		CPlayer player = player();
		// These values differ from a fresh hero, so restoring them proves the load read them.
		player.SetPlayerLvXP(3, 42);
		player.miStr = 14;
		player.miSpendSkill = 2;
		int x = player.GetPlayerX(), y = player.GetPlayerY();
		turnRight();
		int face = player.GetPlayerFace();
		activity.onBackPressed();
		menu(SAVE);
		activity.onBackPressed();
		menu(NEW_GAME); // another maze and a new hero
		// The reference kept from before stays in use: a new game resets this same player object,
		// and a load fills it again.
		assertEquals(1, player.GetPlayerLevel());
		activity.onBackPressed();

		menu(LOAD);
		assertEquals("Game data loaded", ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.iViewVisible);
		assertEquals(1, engine().iLabyrinthLevel);
		assertEquals(maze, mazeOf(engine()));
		assertEquals(x, player.GetPlayerX());
		assertEquals(y, player.GetPlayerY());
		assertEquals(face, player.GetPlayerFace());
		assertEquals(3, player.GetPlayerLevel());
		assertEquals(42, player.GetPlayerXP());
		assertEquals(14, player.miStr);
		assertEquals(2, player.miSpendSkill);
		assertEquals(3, engine().iMonsterNum);
		// A draw after the load checks that the restored game can be drawn.
		draw();
	}

	@Test
	public void loadBeforeAnySaveStaysOnTheMenu() {
		menu(LOAD);
		assertEquals("Game not found", ShadowToast.getTextOfLatestToast());
		assertEquals(2, activity.iViewVisible);
		assertTrue(shown(activity.mMainMenuView));
		menu(SAVE); // still nothing to save
		assertEquals("Game not found", ShadowToast.getTextOfLatestToast());
		// Neither menu action writes the save file while no game has been started.
		assertFalse(activity.getFileStreamPath("LabExplorerSave.dat").exists());
	}

	@Test
	public void backReturnsToTheRunningGame() {
		// With no game, BACK only shows a toast; once a game exists it brings back the same maze
		// and position.
		menu(BACK);
		assertEquals("Game not found", ShadowToast.getTextOfLatestToast());
		assertEquals(2, activity.iViewVisible);

		menu(NEW_GAME);
		String maze = mazeOf(engine());
		int x = player().GetPlayerX(), y = player().GetPlayerY();
		activity.onBackPressed();
		menu(BACK);
		assertEquals(1, activity.iViewVisible);
		assertTrue(shown(activity.mBasicLabyrinthView) && shown(activity.mGameView));
		assertEquals(maze, mazeOf(engine()));
		assertEquals(x, player().GetPlayerX());
		assertEquals(y, player().GetPlayerY());
	}

	@Test
	public void shortSwipesAndTouchesBesideTheButtonsDoNothing() {
		draw();
		tap(5, 5);
		assertEquals(2, activity.iViewVisible);

		menu(NEW_GAME);
		int face = player().GetPlayerFace();
		// Neither 40-pixel leg is long enough to count, while a 60-pixel leg is.
		swipe(40, 40);
		assertEquals(face, player().GetPlayerFace());
		assertEquals(0, player().GetPlayerXP());
		swipe(-60, 40);
		assertEquals((face + 1) % 4, player().GetPlayerFace()); // the wider leg of a slant decides
	}

	@Test
	public void theInfoPageScrollsAndStopsAtBothEnds() {
		menu(INFO);
		assertEquals(4, activity.iViewVisible);
		assertTrue(shown(activity.mInfoView));
		assertTrue(draw().getDescription().contains("raw/gameinfo"));
		InfoView info = activity.mInfoView;
		int window = info.mSrcRect.height();
		// The source window keeps the screen's shape, e.g. a 320 by 470 view over a 640-wide image
		// shows 940 image rows at a time.
		assertEquals(info.getHeight() * info.mInfo.getWidth() / info.getWidth(), window); // the screen's shape, unstretched

		// Dragging up by 100 scrolls the window down by 100; far drags clamp it to the image's
		// bottom and top, and its height stays the same.
		touch(MotionEvent.ACTION_DOWN, 160, 400);
		touch(MotionEvent.ACTION_MOVE, 160, 300); // up by 100 scrolls down by 100
		assertEquals(100, info.mSrcRect.top);
		touch(MotionEvent.ACTION_MOVE, 160, -5000);
		assertEquals(info.mInfo.getHeight(), info.mSrcRect.bottom);
		touch(MotionEvent.ACTION_MOVE, 160, 5000);
		assertEquals(0, info.mSrcRect.top);
		assertEquals(window, info.mSrcRect.height());
	}

	@Test
	public void theBackKeyLeadsToTheMenuAndTwiceThereExits() {
		menu(NEW_GAME);
		activity.onBackPressed();
		assertEquals(2, activity.iViewVisible);
		assertTrue(shown(activity.mMainMenuView));
		menu(INFO);
		activity.onBackPressed();
		assertEquals(2, activity.iViewVisible);
		// Leaving the info page releases its image.
		assertNull(activity.mInfoView.mInfo);
		startFight();
		activity.onBackPressed();
		assertEquals(2, activity.iViewVisible);
		assertTrue(shown(activity.mMainMenuView));

		// On the menu, the first back press only warns with a toast; the second one finishes the
		// activity.
		activity.onBackPressed();
		assertEquals("Press back one more time to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCollectedActivityLeavesTheNextOneWorking() throws Throwable {
		FullscreenActivity old = activity;
		activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		// The old activity's finalize runs while the new one is live, and the new one's game,
		// drawing and swipes must keep working.
		old.finalize(); // as the collector does with the closed activity
		menu(NEW_GAME);
		assertNotNull(draw());
		swipe(-100, 0);
		assertEquals(1, activity.iViewVisible);
	}
}
