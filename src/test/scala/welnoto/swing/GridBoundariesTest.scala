/*
 * Checks fitBoundaries, which returns a map from cell index to new rectangle for the moved cell
 * and each neighbour that must follow its edges. It also checks the minimum-size limits and the
 * exceptions thrown for negative minimums.
 */
package welnoto.swing

import java.awt.{Dimension, Rectangle}

import org.junit.Assert._
import org.junit.Test

class GridBoundariesTest {
	/**
	 * JUnit builds a new instance for each test method, so setting minimumBoundsSize on grid
	 * cannot leak into other tests.
	 */
	val grid = new GridBoundaries {}
	// 0 and 1 side by side on top, 2 below both
	val cells = Map(0 -> new Rectangle(0, 0, 100, 100), 1 -> new Rectangle(100, 0, 100, 100), 2 -> new Rectangle(0, 100, 200, 100))

	/**
	 * Only cells that move appear in each result. Lowering 0's bottom to 120 moves 2's top, and 2
	 * also touches 1's bottom, so 1 grows to 120 as well.
	 */
	@Test def edgesMoveTouchingNeighbours(): Unit = {
		// Right edge of 0: only 1 touches it
		assertEquals(Map(0 -> new Rectangle(0, 0, 130, 100), 1 -> new Rectangle(130, 0, 70, 100)),
			grid.fitBoundaries(0, new Rectangle(0, 0, 130, 100), cells))
		// Left edge of 1
		assertEquals(Map(1 -> new Rectangle(60, 0, 140, 100), 0 -> new Rectangle(0, 0, 60, 100)),
			grid.fitBoundaries(1, new Rectangle(60, 0, 140, 100), cells))
		// Bottom edge of 0 moves the top of 2, which moves the bottom of 1
		assertEquals(Map(0 -> new Rectangle(0, 0, 100, 120), 2 -> new Rectangle(0, 120, 200, 80), 1 -> new Rectangle(100, 0, 100, 120)),
			grid.fitBoundaries(0, new Rectangle(0, 0, 100, 120), cells))
		// Top edge of 2
		assertEquals(Map(2 -> new Rectangle(0, 80, 200, 120), 0 -> new Rectangle(0, 0, 100, 80), 1 -> new Rectangle(100, 0, 100, 80)),
			grid.fitBoundaries(2, new Rectangle(0, 80, 200, 120), cells))
	}

	/**
	 * These cells share only the point (100, 100), which does not count as touching.
	 */
	@Test def cornerOnlyCellIsLeftAlone(): Unit = {
		val diagonal = Map(0 -> new Rectangle(0, 0, 100, 100), 1 -> new Rectangle(100, 100, 100, 100))
		assertEquals(Map(0 -> new Rectangle(0, 0, 120, 100)), grid.fitBoundaries(0, new Rectangle(0, 0, 120, 100), diagonal))
	}

	/**
	 * Moving 1's left edge to 80 would leave 0, which spans 70 to 100, only 10 wide. The expected
	 * result stops the edge at 95, so 0 keeps width 25.
	 */
	@Test def minimumPullsTheStartBack(): Unit = {
		val row = Map(0 -> new Rectangle(70, 0, 30, 100), 1 -> new Rectangle(100, 0, 100, 100))
		assertEquals(Map(1 -> new Rectangle(95, 0, 105, 100), 0 -> new Rectangle(70, 0, 25, 100)),
			grid.fitBoundaries(1, new Rectangle(80, 0, 120, 100), row))
	}

	/**
	 * Only the neighbour's own minimum limits it: with 50 for 1, 0's edge stops at 150; with 50
	 * for 0 instead, 1 still shrinks to width 10.
	 */
	@Test def perIndexMinimumIsTheNeighboursOwn(): Unit = {
		val small = new Dimension(5, 5)
		assertEquals(new Rectangle(150, 0, 50, 100),
			grid.fitBoundaries(0, new Rectangle(0, 0, 190, 100), cells, Map(0 -> small, 1 -> new Dimension(50, 5), 2 -> small))(1))
		assertEquals(new Rectangle(190, 0, 10, 100),
			grid.fitBoundaries(0, new Rectangle(0, 0, 190, 100), cells, Map(0 -> new Dimension(50, 5), 1 -> small, 2 -> small))(1))
	}

	@Test def negativeMinimumsThrowAndLeaveTheNextCallAlone(): Unit = {
		val small = new Dimension(5, 5)
		val wider = new Rectangle(0, 0, 130, 100)
		// fail() throws an AssertionError, not an Exception, so it escapes this catch; assertSame
		// requires the very objects that grid exposes.
		def fails(call: => Any, expected: Exception) = try { call; fail() } catch { case e: Exception => assertSame(expected, e) }
		fails(grid.fitBoundaries(0, wider, cells, Map(0 -> new Dimension(-1, 5), 1 -> small, 2 -> small)), grid.MinimumBoundsWidthInvalid)
		fails(grid.fitBoundaries(0, wider, cells, Map(0 -> small, 1 -> new Dimension(5, -1), 2 -> small)), grid.MinimumBoundsHeightInvalid)
		assertEquals(new Rectangle(130, 0, 70, 100), grid.fitBoundaries(0, wider, cells)(1))
		grid.minimumBoundsSize = new Dimension(-1, 25)
		fails(grid.fitBoundaries(0, wider, cells), grid.MinimumBoundsWidthInvalid)
		grid.minimumBoundsSize = new Dimension(25, -1)
		fails(grid.fitBoundaries(0, wider, cells), grid.MinimumBoundsHeightInvalid)
	}
}
