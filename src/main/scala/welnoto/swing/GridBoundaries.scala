/*
 * Resizes one rectangle in a grid of indexed java.awt.Rectangles, pushes its moved edge onto the
 * rectangles that touched it, and returns only the rectangles whose bounds changed. fitBoundaries
 * seeds a queue with the start index. For each queued index it asks neighbors for the rectangles
 * sharing the old edge on the side that moved, resizes them and queues them too, so the change
 * spreads along shared grid lines. When neighbors finds a rectangle pushed below its minimum, it
 * throws the shortfall, and fitBoundaries restarts from the input map with the start rectangle's
 * move cut by that amount. The working maps are fields so that neighbors reads the same state the
 * loop writes.
 */
package welnoto.swing

import _root_.java.awt.{Dimension, Rectangle}

/**
 * Definition of boundaries (java.awt.Rectangle) of a grid.
 */
trait GridBoundaries {
	/**
	 * Minimal size for a rectangle in the grid.
	 */
	var minimumBoundsSize: Dimension = new Dimension(25, 25)

	/**
	 * Bounds of each index before its pending change is propagated; an index's entry is
	 * overwritten once that index has been processed.
	 */
	private var formerBoundaries: Map[Int, Rectangle] = null

	/**
	 * Working map holding every change made so far in the current attempt; neighbors tests
	 * candidate rectangles against it.
	 */
	private var newestBoundaries: Map[Int, Rectangle] = null

	/**
	 * Per-index minimums, set only for the duration of the four-argument call; null means the
	 * single minimumBoundsSize applies to every index.
	 */
	private var minimumBoundsSizes: Map[Int, Dimension] = null

	/**
	 * offset is how many pixels a neighbour would fall short of its minimum, e.g. minimum 25 and
	 * new width 10 gives 15.
	 */
	protected case class MinimumBoundsWidthExceeded(offset: Int) extends Exception

	/**
	 * Thrown when a configured minimum width is negative.
	 */
	case object MinimumBoundsWidthInvalid extends Exception

	case class MinimumBoundsHeightExceeded(offset: Int) extends Exception

	case object MinimumBoundsHeightInvalid extends Exception

	/**
	 * Spreads the change of rectangle start through the grid and returns start plus every
	 * neighbour it resized, each mapped to its final bounds.
	 */
	def fitBoundaries(start: Int, newBounds: Rectangle, boundaries: Map[Int, Rectangle]): Map[Int, Rectangle] = {
		if(minimumBoundsSizes == null) {
			// Minimums are checked before any work, so a negative value fails immediately.
			if(minimumBoundsSize.width < 0) throw MinimumBoundsWidthInvalid
			if(minimumBoundsSize.height < 0) throw MinimumBoundsHeightInvalid
		} else {
			for((index, size) <- minimumBoundsSizes) {
				if(size.width < 0) throw MinimumBoundsWidthInvalid
				if(size.height < 0) throw MinimumBoundsHeightInvalid
			}
		}
		formerBoundaries = boundaries
		newestBoundaries = boundaries
		newestBoundaries += start -> newBounds
		var changeBoundaries = Seq(start)
		// The result holds only changed entries, never unchanged rectangles from boundaries.
		var modifiedBoundaries = Map[Int, Rectangle](changeBoundaries.head -> newBounds)

		// The outer loop repeats after a caught shortfall, because the handler puts start back in
		// the queue.
		while(changeBoundaries.size > 0) {
			try {
				// Breadth-first queue; an index may be queued more than once, but a second visit
				// finds former equal to newest and spreads nothing.
				while(changeBoundaries.size > 0) {
					//Left
					if(formerBoundaries(changeBoundaries.head).x != newestBoundaries(changeBoundaries.head).x) {
						for(neighbor <- neighbors(changeBoundaries.head, Direction.Left)) {
							// The left neighbour keeps its x and stretches to the central
							// rectangle's new x, e.g. neighbour x 0 and new central x 10 give
							// width 10.
							val newNeighborBounds = new Rectangle(newestBoundaries(neighbor).x, newestBoundaries(neighbor).y, (newestBoundaries(changeBoundaries.head).x - newestBoundaries(neighbor).x), newestBoundaries(neighbor).height)
							modifiedBoundaries += neighbor -> newNeighborBounds
							newestBoundaries += neighbor -> newNeighborBounds
							changeBoundaries = changeBoundaries :+ neighbor
						}
					}else if(formerBoundaries(changeBoundaries.head).width != newestBoundaries(changeBoundaries.head).width) {
						for(neighbor <- neighbors(changeBoundaries.head, Direction.Right)) {
							// The right neighbour's left edge moves to the new right edge while
							// its own right edge stays, e.g. central 0..120 (was 0..100) and
							// neighbour x 100 width 80 give x 120 width 60.
							val newNeighborBounds = new Rectangle(newestBoundaries(changeBoundaries.head).x + newestBoundaries(changeBoundaries.head).width, newestBoundaries(neighbor).y, newestBoundaries(neighbor).width - ((newestBoundaries(changeBoundaries.head).x + newestBoundaries(changeBoundaries.head).width) - newestBoundaries(neighbor).x), newestBoundaries(neighbor).height)
							modifiedBoundaries += neighbor -> newNeighborBounds
							newestBoundaries += neighbor -> newNeighborBounds
							changeBoundaries = changeBoundaries :+ neighbor
						}
					}
					//Top
					if(formerBoundaries(changeBoundaries.head).y != newestBoundaries(changeBoundaries.head).y) {
						for(neighbor <- neighbors(changeBoundaries.head, Direction.Top)) {
							// Same as the left case, on the vertical axis.
							val newNeighborBounds = new Rectangle(newestBoundaries(neighbor).x, newestBoundaries(neighbor).y, newestBoundaries(neighbor).width, (newestBoundaries(changeBoundaries.head).y - newestBoundaries(neighbor).y))
							modifiedBoundaries += neighbor -> newNeighborBounds
							newestBoundaries += neighbor -> newNeighborBounds
							changeBoundaries = changeBoundaries :+ neighbor
						}
					} else if(formerBoundaries(changeBoundaries.head).height != newestBoundaries(changeBoundaries.head).height) {
						for(neighbor <- neighbors(changeBoundaries.head, Direction.Bottom)) {
							// Same as the right case, on the vertical axis.
							val newNeighborBounds = new Rectangle(newestBoundaries(neighbor).x, newestBoundaries(changeBoundaries.head).y + newestBoundaries(changeBoundaries.head).height, newestBoundaries(neighbor).width, newestBoundaries(neighbor).height - ((newestBoundaries(changeBoundaries.head).y + newestBoundaries(changeBoundaries.head).height) - newestBoundaries(neighbor).y))
							modifiedBoundaries += neighbor -> newNeighborBounds
							newestBoundaries += neighbor -> newNeighborBounds
							changeBoundaries = changeBoundaries :+ neighbor
						}
					}

					// Marking the head as settled makes later visits and neighbors calls compare
					// against its new bounds.
					formerBoundaries = formerBoundaries + (changeBoundaries.head -> newestBoundaries(changeBoundaries.head))
					changeBoundaries = changeBoundaries.drop(1)
				}
			} catch {
				case MinimumBoundsWidthExceeded(offset) => {
					// Every propagated change is discarded and the attempt restarts from the
					// caller's map with a corrected start rectangle.
					changeBoundaries = Seq(start)
					formerBoundaries = boundaries
					// Copies start's bounds from the failed attempt, which already include any
					// earlier correction.
					val patch = new Rectangle(newestBoundaries(changeBoundaries.head).x, newestBoundaries(changeBoundaries.head).y, newestBoundaries(changeBoundaries.head).width, newestBoundaries(changeBoundaries.head).height)
					// The move is reduced by offset in the direction it went, e.g. x from 100 to
					// 10 with offset 15 becomes x 25, width reduced by 15 so the right edge stays.
					if(formerBoundaries(changeBoundaries.head).x > newestBoundaries(changeBoundaries.head).x) {
						patch.x = patch.x + offset
						patch.width = patch.width - offset
					} else if(formerBoundaries(changeBoundaries.head).x < newestBoundaries(changeBoundaries.head).x) {
						patch.x = patch.x - offset
						patch.width = patch.width + offset
					} else if(formerBoundaries(changeBoundaries.head).width > newestBoundaries(changeBoundaries.head).width) {
						patch.width = patch.width + offset
					} else if(formerBoundaries(changeBoundaries.head).width < newestBoundaries(changeBoundaries.head).width) {
						patch.width = patch.width - offset
					}
					// Only the corrected start rectangle survives into the next attempt.
					modifiedBoundaries = Map[Int, Rectangle](changeBoundaries.head -> patch)
					newestBoundaries = boundaries
					newestBoundaries += changeBoundaries.head -> modifiedBoundaries(changeBoundaries.head)
				}
				case MinimumBoundsHeightExceeded(offset) => {
					// Vertical counterpart of the width handler, using y and height.
					changeBoundaries = Seq(start)
					formerBoundaries = boundaries
					val patch = new Rectangle(newestBoundaries(changeBoundaries.head).x, newestBoundaries(changeBoundaries.head).y, newestBoundaries(changeBoundaries.head).width, newestBoundaries(changeBoundaries.head).height)
					if(formerBoundaries(changeBoundaries.head).y > newestBoundaries(changeBoundaries.head).y) {
						patch.y = patch.y + offset
						patch.height = patch.height - offset
					} else if(formerBoundaries(changeBoundaries.head).y < newestBoundaries(changeBoundaries.head).y) {
						patch.y = patch.y - offset
						patch.height = patch.height + offset
					} else if(formerBoundaries(changeBoundaries.head).height > newestBoundaries(changeBoundaries.head).height) {
						patch.height = patch.height + offset
					} else if(formerBoundaries(changeBoundaries.head).height < newestBoundaries(changeBoundaries.head).height) {
						patch.height = patch.height - offset
					}
					modifiedBoundaries = Map[Int, Rectangle](changeBoundaries.head -> patch)
					newestBoundaries = boundaries
					newestBoundaries += changeBoundaries.head -> modifiedBoundaries(changeBoundaries.head)
				}
			}
		}
		// Reached only when an attempt finishes without a shortfall.
		modifiedBoundaries
	}

	def fitBoundaries(start: Int, newBounds: Rectangle, boundaries: Map[Int, Rectangle], minimumBoundsSizes: Map[Int, Dimension]): Map[Int, Rectangle] = {
		// Stored in the field so that both the three-argument method and neighbors read it.
		this.minimumBoundsSizes = minimumBoundsSizes
		// The map is dropped however the call ends, normally or by an exception.
		try fitBoundaries(start, newBounds, boundaries) finally this.minimumBoundsSizes = null
	}

	/**
	 * Side of the central rectangle on which neighbours are looked for.
	 */
	protected object Direction extends Enumeration {
		val Left = Value("Left")
		val Right = Value("Right")
		val Top = Value("Top")
		val Bottom = Value("Bottom")
	}

	//TODO refactore to better scala: filter "iterator" with for
	protected def neighbors(central: Int, direction: Direction.Value): Seq[Int] = {
		// Returns the indices whose edge lay on central's former edge on the given side and which
		// overlap central's new span on the other axis, throwing as soon as one would end up below
		// its minimum.
		var found = Seq[Int]()
		val centralBounds = newestBoundaries(central)
		val centralBoundsAgo = formerBoundaries(central)
		newestBoundaries.foreach {
			neighbor => {
				val neighborBounds = neighbor._2
				// Each neighbour's new size is checked against its own minimum, so a per-index map
				// must hold every index or the lookup throws.
				val neighborMinimumSize = if(minimumBoundsSizes == null) minimumBoundsSize else minimumBoundsSizes(neighbor._1)
				direction match {
					// A left neighbour is one whose right edge equals central's old x and whose
					// vertical span overlaps central's by more than a point.
					case Direction.Left => if((neighborBounds.y + neighborBounds.height) > centralBounds.y && (neighborBounds.x + neighborBounds.width) == centralBoundsAgo.x && (centralBounds.y + centralBounds.height) > neighborBounds.y) {
						// The width it would get is central's new x minus its own x, as computed
						// in fitBoundaries.
						if((centralBounds.x - neighborBounds.x) < neighborMinimumSize.width) {
							throw new MinimumBoundsWidthExceeded(neighborMinimumSize.width - (centralBounds.x - neighborBounds.x))
						}
						found = found :+ neighbor._1
					}
					case Direction.Right => if((neighborBounds.y + neighborBounds.height) > centralBounds.y && (centralBoundsAgo.x + centralBoundsAgo.width) == neighborBounds.x && (centralBounds.y + centralBounds.height) > neighborBounds.y) {
						// The width it would get after its x moves to central's new right edge.
						if((neighborBounds.width - ((centralBounds.x + centralBounds.width) - neighborBounds.x)) < neighborMinimumSize.width) {
							throw new MinimumBoundsWidthExceeded(neighborMinimumSize.width - (neighborBounds.width - ((centralBounds.x + centralBounds.width) - neighborBounds.x)))
						}
						found = found :+ neighbor._1
					}
					case Direction.Top => if((neighborBounds.x + neighborBounds.width) > centralBounds.x && neighborBounds.y + neighborBounds.height == centralBoundsAgo.y && (centralBounds.x + centralBounds.width) > neighborBounds.x) {
						// The height it would get is central's new y minus its own y.
						if(centralBounds.y - neighborBounds.y < neighborMinimumSize.height) {
							throw new MinimumBoundsHeightExceeded(neighborMinimumSize.height - (centralBounds.y - neighborBounds.y))
						}
						found = found :+ neighbor._1
					}
					case Direction.Bottom => if((neighborBounds.x + neighborBounds.width) > centralBounds.x && (centralBounds.x + centralBounds.width) > neighborBounds.x && (centralBoundsAgo.y + centralBoundsAgo.height) == neighborBounds.y) {
						// The height it would get after its y moves to central's new bottom edge.
						if(((neighborBounds.height) - ((centralBounds.y + centralBounds.height) - neighborBounds.y)) < neighborMinimumSize.height) {
							throw new MinimumBoundsHeightExceeded(neighborMinimumSize.height - (neighborBounds.height - ((centralBounds.y + centralBounds.height) - neighborBounds.y)))
						}
						found = found :+ neighbor._1
					}
				}
			}
		}
		found
	}
}
