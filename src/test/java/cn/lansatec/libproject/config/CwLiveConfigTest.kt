/*
 * Exercises CwLiveConfig's builder setters and reads randomActionList, which always starts with 1,
 * the prepare step, and then holds the chosen actions. A fixed order takes a prefix, a random
 * order draws one of 2 and 4 and one of 16 and 8, and a count above the candidates is clamped.
 */
package cn.lansatec.libproject.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CwLiveConfigTest {

    @Test
    fun fixedOrderTakesTheFirstActionsAfterThePrepareStep() {
        // With randomAction false and a count of 3, the first three of [2, 4, 16, 8] follow the
        // leading 1, so 8 is dropped.
        val config = CwLiveConfig().actionList(mutableListOf(2, 4, 16, 8)).actionCount(3).randomAction(false)
        assertEquals(listOf(1, 2, 4, 16), config.randomActionList)
        // the default list as well, after another config on it has drawn a random pair
        CwLiveConfig().actionCount(2).randomActionList
        assertEquals(listOf(1, 2, 4, 16), CwLiveConfig().actionCount(3).randomAction(false).randomActionList)
    }

    @Test
    fun randomListHoldsOneHeadTurnAndOneFaceAction() {
        val config = CwLiveConfig().actionList(mutableListOf(2, 4, 16, 8)).actionCount(2).randomAction(true)
        repeat(20) {
            val actions = config.randomActionList
            assertEquals(1, actions[0])
            // A count of 2 plus the leading 1 gives a size of 3.
            assertEquals(3, actions.size)
            assertTrue(actions.contains(2) || actions.contains(4))
            assertTrue(actions.contains(16) || actions.contains(8))
        }
    }

    @Test
    fun countIsClampedToTheCandidatesAndZeroGivesOnlyPrepare() {
        // Only two candidates exist, so the count of 4 is cut to 2. The order of 2 and 8 is not
        // fixed, hence the set comparison.
        val clamped = CwLiveConfig().actionList(mutableListOf(2, 8)).actionCount(4).randomAction(true)
        assertEquals(setOf(1, 2, 8), clamped.randomActionList.toSet())
        assertEquals(2, clamped.actionCount)
        assertEquals(listOf(1), CwLiveConfig().actionCount(0).randomActionList)
    }
}
