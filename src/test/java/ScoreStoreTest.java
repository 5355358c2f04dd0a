import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ScoreStoreTest extends GameTest {
	int[] saveNew(int score) {
		ScoreStore store = new ScoreStore();
		int[] scores = store.load();
		scores[4] = score;
		store.save(scores);
		return new ScoreStore().load();
	}

	@Test
	public void job18_fiveScoresAreKeptInTheRecordStore() {
		assertArrayEquals(new int[5], new ScoreStore().load());
		new ScoreStore().save(new int[] { 50, 40, 30, 20, 10 });
		assertArrayEquals(new int[] { 50, 40, 30, 20, 10 }, new ScoreStore().load());
	}

	@Test
	public void aNewScoreIsSortedIntoTheFive() {
		new ScoreStore().save(new int[] { 50, 40, 30, 20, 10 });
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, saveNew(35));
		assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, saveNew(60));
		assertArrayEquals(new int[] { 60, 50, 40, 35, 31 }, saveNew(31));
	}

	@Test
	public void aFailedWriteStillClosesTheStore() throws Exception {
		new ScoreStore();
		RecordStore rs = RecordStore.openRecordStore("HighScore", false);
		rs.deleteRecord(1); // 没有第一条记录，写入会失败
		rs.closeRecordStore();
		new ScoreStore().save(new int[5]);
		RecordStore.deleteRecordStore("HighScore"); // 仍开着就删不掉
	}
}
