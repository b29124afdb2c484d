package com.lanrevio.wordacademy.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** ChallengeManager's rules over assets/challenge/challenge.json (grid 1: columns 3, 4, 5 letters with 2, 1, 1 rows). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeManagerTest {

    @Test
    public void wordsFillTheColumnsOfTheirLength() {
        ChallengeManager manager = ChallengeManager.getInstance();
        assertTrue(manager.handleSpecialWord(null, "CAT"));
        assertFalse(manager.handleSpecialWord(null, "TAC"));
        assertTrue(manager.isValidWord("SEAL"));
        assertFalse(manager.isValidWord("CAT"));
        assertTrue(manager.hasLength(3));
        assertFalse(manager.hasLength(6));

        manager.setWords(Arrays.asList("CAT", "DOG", "SEAL"));
        assertFalse(manager.handleSpecialWord(null, "CAT"));
        assertFalse(manager.isValidWord("SEAL"));
        assertEquals("SEAL", ChallengeTimer.getFoundBonusWords());
        assertFalse(manager.hasLength(3));
        assertFalse(manager.hasLength(4));
        assertTrue(manager.hasLength(5));
        assertFalse(manager.isComplete());
        // a row kept for the joker word is not free
        ChallengeTimer.setJokerWord("CARES");
        assertFalse(manager.hasLength(5));

        ChallengeTimer.setJokerWord(null);
        manager.setWords(Arrays.asList("CAT", "DOG", "SEAL", "CATER"));
        assertTrue(manager.isComplete());
    }

    @Test
    public void eachHintRevealsOneMoreLetterThenTheWord() {
        ChallengeManager manager = ChallengeManager.getInstance();
        manager.setWords(Arrays.asList("CAT"));
        assertNull(manager.getSelectedWord());

        PlayerManager.creditIndication(3);
        assertEquals("DOG", manager.getSelectedWord());
        assertEquals(1, ChallengeTimer.getJokerIndex());
        assertEquals(1, ChallengeTimer.getJokerLength());
        assertFalse(manager.hasLength(3));
        assertEquals("DOG", manager.getSelectedWord());
        assertEquals(2, ChallengeTimer.getJokerLength());
        assertEquals("DOG", manager.getSelectedWord());
        assertNull(ChallengeTimer.getJokerWord());
        assertEquals(Arrays.asList("CAT", "DOG"), manager.getWords());
        assertEquals(0, PlayerManager.getIndications());
    }

    @Test
    public void aFinishedGridLocksTheNextOneAndANewChallengeStartsFresh() {
        ChallengeManager manager = ChallengeManager.getInstance();
        manager.setFoundCount(5);
        manager.setWords(Arrays.asList("CAT"));
        ChallengeTimer.setPlayTimeMillis(90_000);
        long before = System.currentTimeMillis();

        manager.finishChallenge();
        assertEquals(1, ChallengeTimer.getLevel());
        assertTrue(manager.getWords().isEmpty());
        assertEquals(90_000, ChallengeTimer.getTotalTime());
        assertTrue(manager.getEndTimeMillis() >= before + 60 * 60_000L);
        assertEquals(5, manager.getFoundCount());
        assertEquals(4 * 60 / 30.0, manager.getScoreRatio(30), 0.001);

        ChallengeTimer.setStartTime(0);
        manager = ChallengeManager.getInstance();
        assertEquals(0, manager.getFoundCount());
        assertEquals(0, manager.getEndTimeMillis());
        assertEquals(0, ChallengeTimer.getLevel());
        assertEquals(0, ChallengeTimer.getTotalTime());
    }
}
