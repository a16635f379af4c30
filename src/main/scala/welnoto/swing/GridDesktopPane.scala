/*
 * Lays out internal frames in cells whose order follows iframeBuffer, and keeps that layout while
 * the desktop or a frame is resized. The arrangers tile, horizontal and vertical compute bounds
 * from the desktop size and, in grid mode, store them in iframeBoundaries. The reactions use that
 * stored state: a desktop resize repeats the last arrangement, and a frame resize in grid mode
 * either restores the stored bounds or lets fitBoundaries adjust the other frames. Turning grid
 * mode on saves the title bars' listeners and replaces dragging with reordering through
 * shiftBounds; turning it off puts the saved listeners back.
 */
package welnoto.swing

import java.awt.Rectangle
import java.awt.event._
import javax.swing.plaf.basic.BasicInternalFrameUI

import welnoto.swing.event._

import scala.swing.event.UIElementResized

/** Grid desktop panes are desktop panes where you can arrange internal frames in grids.
  */
class GridDesktopPane extends DesktopPane with GridBoundaries {
	listenTo(this, mouse.clicks, mouse.moves)

	/**
	 * Holds "tile", "horizontal" or "vertical" for the last arrangement, or "" when a desktop
	 * resize should switch grid mode off instead of repeating it.
	 */
	private var arrangeByResize = ""

	/**
	 * Buffer order is the cell order: index i gets cell i in every arranger, and shiftBounds
	 * reorders it.
	 */
	protected var iframeBuffer: scala.collection.mutable.Buffer[InternalFrame] = scala.collection.mutable.Buffer[InternalFrame]()
	private var gridableDesktopMode = false
	private var iframeBoundaries: scala.collection.mutable.Map[InternalFrame, Rectangle] = scala.collection.mutable.Map[InternalFrame, Rectangle]()
	/**
	 * Index of the frame whose title bar was pressed, or -1 while no drag is in progress.
	 */
	private var iframeDepartFrom = -1
	private var mouseOverIFrame = -1

	reactions += {
		// Grid mode is switched off before the frame leaves the buffer, so its saved title bar
		// listeners are restored too.
		case InternalFrameClosing(frame: InternalFrame) =>
			arrangeByResize = ""
			val n = iframeBuffer.indexOf(frame)
			gridableDesktop = false
			iframeBuffer.remove(n)
			iframeBoundaries.remove(frame)

		case InternalFrameMaximized(frame: InternalFrame) =>
			arrangeByResize = ""
			gridableDesktop = false

		case UIElementResized(source: DesktopPane) =>
			arrangeByResize match {
				case "tile" => tile
				case "horizontal" => horizontal
				case "vertical" => vertical
				case _ => gridableDesktop = false
			}
		// Frames without stored bounds are ignored, and a maximized frame loses its stored bounds.
		case UIElementResized(frame: InternalFrame) =>
			if (!iframeBoundaries.contains(frame)) ()
			else if (!frame.maximum) {
				if (gridableDesktop) {
					if (iframeBoundaries(frame) == frame.bounds) frame.bounds = iframeBoundaries(frame)
					else {
						// A manual resize ends the repeatable arrangement, so the next desktop
						// resize turns grid mode off.
						arrangeByResize = ""

						// Growing from the desktop's outer edge snaps back to the stored bounds
						if ((iframeBoundaries(frame).x < frame.bounds.x && iframeBoundaries(frame).x == 0) ||
							(iframeBoundaries(frame).x == frame.bounds.x && iframeBoundaries(frame).width > frame.bounds.width &&
								iframeBoundaries(frame).x + iframeBoundaries(frame).width == size.width) ||
							(iframeBoundaries(frame).y < frame.bounds.y && iframeBoundaries(frame).y == 0) ||
							(iframeBoundaries(frame).y == frame.bounds.y && iframeBoundaries(frame).height > frame.bounds.height &&
								iframeBoundaries(frame).y + iframeBoundaries(frame).height == size.height)
						) frame.bounds = iframeBoundaries(frame)
						else {
							// Arguments are the resized frame's index, its new bounds, stored
							// bounds keyed by buffer index for indices below
							// iframeBoundaries.size, and every frame's minimum size; the result
							// maps indices to bounds.
							val modifiable = fitBoundaries(iframeBuffer.indexOf(frame),
								frame.bounds,
								(0 to iframeBoundaries.size - 1).map(i => i -> iframeBoundaries(iframeBuffer(i))).toMap,
								(0 to iframeBuffer.size - 1).map(i => i -> iframeBuffer(i).minimumSize).toMap)
							modifiable.foreach {
								case ((modified, modifiedBounds)) =>
									// The map is written only for bounds that changed, but every
									// returned frame gets its bounds set.
									if (modifiedBounds != iframeBoundaries(iframeBuffer(modified)))
										iframeBoundaries += iframeBuffer(modified) -> modifiedBounds
									iframeBuffer(modified).bounds = modifiedBounds
							}
						}
					}
				}
			}
			else iframeBoundaries.remove(frame)
	}

	/** Returns whether the desktop keeps its internal frames in a grid */
	def gridableDesktop = gridableDesktopMode

	/** Sets whether the desktop keeps its internal frames in a grid; enabling it tiles the frames */
	def gridableDesktop_=(b: Boolean) =
		// Setting the current value does nothing, so listeners are never saved twice.
		if (b != gridableDesktop) {
			gridableDesktopMode = b

			if (gridableDesktop) {
				// The mode flag is already set here, so tile records every frame's cell in
				// iframeBoundaries.
				tile

				titleBarsMouseListeners.clear()
				titleBarsMouseMotionListeners.clear()

				for (iframe <- iframeBuffer) {
					// The title bar is the north pane of the BasicInternalFrameUI; a frame without
					// one keeps its listeners.
					val titleBar = iframe.peer.getUI.asInstanceOf[BasicInternalFrameUI].getNorthPane
					if (titleBar != null) {
						titleBarsMouseListeners += iframe -> titleBar.getListeners(classOf[MouseListener])
						titleBarsMouseMotionListeners += iframe -> titleBar.getListeners(classOf[MouseMotionListener])

						// Only motion listeners are removed, which stops dragging; the plain mouse
						// listeners stay next to the added one.
						titleBar.getListeners(classOf[MouseMotionListener]).foreach(titleBar.removeMouseMotionListener(_))

						titleBar.addMouseListener(new MouseListener {
							override def mouseClicked(e: MouseEvent) = {}

							// A press starts a drag only if none is in progress.
							override def mousePressed(e: MouseEvent) = {
								mouseOverIFrame = iframeBuffer.indexOf(iframe)
								val iframeArriveIn = mouseOverIFrame
								if (iframeDepartFrom < 0 && iframeArriveIn > -1) iframeDepartFrom = iframeArriveIn
							}
							override def mouseReleased(e: MouseEvent) = {
								val iframeArriveIn = mouseOverIFrame

								// Without flotableShift the move happens on release. Example:
								// press on frame 0, enter frame 2's title bar, release:
								// shiftBounds(frame 0, frame 2).
								if (gridableDesktop && !flotableShift && iframeDepartFrom > -1 && iframeArriveIn > -1 && iframeDepartFrom != iframeArriveIn) {
									shiftBounds(iframeBuffer(iframeDepartFrom), iframeBuffer(iframeArriveIn))
									iframeDepartFrom = iframeArriveIn
								}

								// Every release ends the drag.
								if (iframeDepartFrom != -1) iframeDepartFrom = -1
							}
							override def mouseEntered(e: MouseEvent) = {
								mouseOverIFrame = iframeBuffer.indexOf(iframe)
								val iframeArriveIn = mouseOverIFrame

								// With flotableShift each entered title bar moves the frame at
								// once, and the start index follows it so the same frame keeps
								// moving.
								if (gridableDesktop && flotableShift && iframeDepartFrom > -1 && iframeArriveIn > -1 && iframeDepartFrom != iframeArriveIn) {
									shiftBounds(iframeBuffer(iframeDepartFrom), iframeBuffer(iframeArriveIn))
									iframeDepartFrom = iframeArriveIn
								}
							}
							override def mouseExited(e: MouseEvent) = {}

						})
					}
				}
			}
			else {
				for (iframe <- iframeBuffer) {
					val titleBar = iframe.peer.getUI.asInstanceOf[BasicInternalFrameUI].getNorthPane
					if (titleBar != null) {
						// All mouse listeners go, including the kept originals, and the saved
						// arrays are added back.
						titleBar.getListeners(classOf[MouseListener]).foreach(titleBar.removeMouseListener(_))

						titleBarsMouseListeners(iframe).foreach(titleBar.addMouseListener(_))
						titleBarsMouseMotionListeners(iframe).foreach(titleBar.addMouseMotionListener(_))
					}
				}
			}
		}

	/**
	 * Filled when grid mode turns on and read when it turns off.
	 */
	private var titleBarsMouseListeners: scala.collection.mutable.Map[InternalFrame, Array[MouseListener]] = scala.collection.mutable.Map[InternalFrame, Array[MouseListener]]()
	private var titleBarsMouseMotionListeners: scala.collection.mutable.Map[InternalFrame, Array[MouseMotionListener]] = scala.collection.mutable.Map[InternalFrame, Array[MouseMotionListener]]()

	/** Arrange internal frames horizontally */
	def horizontal = {
		val iframes = iframeBuffer
		var i = iframes.size
		// Example: 600 pixels high with 4 frames gives rows of 150; max 1 avoids dividing by zero
		// on an empty desktop.
		val height = size.height / (iframes.size max 1)
		while (i > 0) {
			i -= 1

			if (iframes(i).maximum) iframes(i).maximum = false

			val bounds = new Rectangle(0, i * height, size.width, height)

			if (gridableDesktop) iframeBoundaries += iframes(i) -> bounds

			iframes(i).bounds = bounds
		}

		arrangeByResize = "horizontal"
	}

	/**
	 * Appending goes through insert, so it also turns grid mode off.
	 */
	override def +=(iframe: InternalFrame): Unit = insert(iframeBuffer.size, iframe)

	/** Add a new internal frame at the given position */
	override def insert(n: Int, iframe: InternalFrame): Unit = {
		// Grid mode is turned off before the new frame joins the buffer, since it has no saved
		// listeners to restore.
		gridableDesktop = false
		listenTo(iframe, iframe.mouse.clicks, iframe.mouse.moves)

		iframeBuffer.insert(n, iframe)
		// The same index keeps the Swing children in buffer order.
		peer.add(iframe.peer, n)
	}

	/** Shift an internal iframe from a position to another
	  * @param from the frame we are moving
	  * @param to the frame we are overlapping
	  */
	def shiftBounds(from: InternalFrame, to: InternalFrame) = if (from != to) {
		// Example: buffer [a, b, c], shifting a onto c: c takes b's bounds, b takes a's, a takes
		// c's old bounds, and the buffer becomes [b, c, a].
		val fromIndex = iframeBuffer.indexOf(from)
		val toIndex = iframeBuffer.indexOf(to)

		// Saved before the loops overwrite the target's bounds.
		val arriveIn = to.bounds

		if (fromIndex < toIndex) {
			// Descending order reads each neighbour's bounds before they are overwritten.
			for (i <- toIndex until fromIndex by -1) {
				iframeBoundaries += iframeBuffer(i) -> iframeBuffer(i - 1).bounds
				iframeBuffer(i).bounds = iframeBuffer(i - 1).bounds
			}
		}
		else if (toIndex < fromIndex) for (i <- toIndex until fromIndex) {
			iframeBoundaries += iframeBuffer(i) -> iframeBuffer(i + 1).bounds
			iframeBuffer(i).bounds = iframeBuffer(i + 1).bounds
		}

		iframeBoundaries += from -> arriveIn
		from.bounds = arriveIn

		iframeBuffer.insert(toIndex, iframeBuffer.remove(fromIndex))

		publish(new InternalFrameShifted(from, to))
	}

	/** Arrange internal frames in a matrix of identical cells */
	def tile = {
		val iframes = iframeBuffer
		var boundaries = Seq[Rectangle]()

		// Example: 5 frames give 2 rows and 2 columns with 1 extra. The first column holds 2
		// frames, and the last column grows to 3 rows. An empty desktop gets one cell, which no frame takes.
		var rows = math.sqrt(iframes.size).toInt max 1
		val cols = iframes.size / rows max 1
		val extra = iframes.size % rows

		// The last column and row take the remainder of integer division: 1001 wide in 2 columns
		// gives 500 and 501.
		val width = size.width / cols
		var height = size.height / rows

		var r = 0
		var c = 0
		iframeBuffer.foreach(iframe => {
			boundaries = boundaries :+ new Rectangle(c * width, r * height,
				if (c < cols - 1) width else size.width - c * width,
				if (r < rows - 1) height else size.height - r * height)

			r += 1

			if (r == rows) {
				r = 0
				c += 1

				// The last columns take one more row for the leftover frames
				if (c == cols - extra) {
					// For the 5-frame example the height becomes a third of the desktop once
					// column 1 starts.
					rows += 1
					height = size.height / rows
				}
			}
		})

		var i = iframes.size
		while (i > 0) {
			i -= 1
			if (iframes(i).maximum) iframes(i).maximum = false

			// boundaries was built in buffer order, so index i is frame i's cell.
			if (gridableDesktop) iframeBoundaries += iframes(i) -> boundaries(i)

			iframes(i).bounds = boundaries(i)
		}

		arrangeByResize = "tile"
	}

	/** Arrange internal frames vertically */
	def vertical = {
		val iframes = iframeBuffer
		var i = iframes.size
		// Columns split the width the same way horizontal splits the height.
		val width = size.width / (iframeBuffer.size max 1)
		while (i > 0) {
			i -= 1

			if (iframes(i).maximum) iframes(i).maximum = false

			val bounds = new Rectangle(i * width, 0, width, size.height)

			if (gridableDesktop) iframeBoundaries += iframes(i) -> bounds

			iframes(i).bounds = bounds
		}

		arrangeByResize = "vertical"
	}

	/** Whether frames shift while dragged over others instead of when dropped */
	var flotableShift = false
}
