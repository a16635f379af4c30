/*
 * Drives a GridDesktopPane of four frames in a shown window and checks frame bounds, title-bar
 * listeners and published events. Each test changes the 800 by 600 desktop through onEDT or mouse
 * events sent to a title bar, then reads bounds back in frame order. Events from the desktop and
 * every frame collect in events, which starts empty for each test.
 */
package welnoto.swing

import java.awt.event.{InputEvent, MouseEvent, MouseMotionListener}
import java.awt.{Dimension, Rectangle}
import javax.swing.SwingUtilities
import javax.swing.plaf.basic.BasicInternalFrameUI

import org.junit.Assert._
import org.junit.{After, Before, Test}
import welnoto.swing.event._

import scala.swing.{MainFrame, Reactor}

class GridDesktopPaneTest {
	var window: MainFrame = _
	var desktop: GridDesktopPane = _
	var frames: Seq[InternalFrame] = _
	val events = collection.mutable.Buffer[InternalFrameEvent]()
	val reactor = new Reactor {
		reactions += { case e: InternalFrameEvent => events += e }
	}

	/**
	 * Runs body on the event dispatch thread, waits, and returns its value. invokeAndWait throws
	 * when called from that thread, so a body must never call onEDT itself.
	 */
	def onEDT[T](body: => T): T = {
		var result: Option[T] = None
		SwingUtilities.invokeAndWait(() => result = Some(body))
		result.get
	}

	def newFrame() = new InternalFrame { visible = true }

	@Before def showDesktop(): Unit = onEDT {
		desktop = new GridDesktopPane
		frames = Seq.fill(4)(newFrame())
		frames.foreach(desktop += _)
		desktop.preferredSize = new Dimension(800, 600)
		window = new MainFrame { contents = desktop }
		// pack gives the desktop its 800 by 600 preferred size, which every expected rectangle
		// assumes.
		window.pack()
		window.visible = true
		reactor.listenTo(desktop :: frames.toList: _*)
	}

	@After def dispose(): Unit = onEDT(window.dispose())

	/**
	 * The north pane is the title bar; the cast needs a look and feel whose frame UI extends
	 * BasicInternalFrameUI.
	 */
	def titleBar(frame: InternalFrame) = frame.peer.getUI.asInstanceOf[BasicInternalFrameUI].getNorthPane

	def mouse(frame: InternalFrame, id: Int) = onEDT(titleBar(frame).dispatchEvent(
		new MouseEvent(titleBar(frame), id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)))

	def cells = onEDT(frames.map(_.bounds))

	/**
	 * Four frames on 800 by 600 fill the left column top to bottom, then the right one, in cells
	 * of 400 by 300.
	 */
	def tiled = Seq(new Rectangle(0, 0, 400, 300), new Rectangle(0, 300, 400, 300), new Rectangle(400, 0, 400, 300), new Rectangle(400, 300, 400, 300))

	@Test def addAndInsertPlaceFramesAtTheirPosition(): Unit = {
		val first = newFrame()
		onEDT(desktop.insert(0, first))
		assertEquals((first +: frames).map(_.peer), onEDT(desktop.peer.getComponents.toSeq))
		onEDT(desktop.tile)
		assertEquals(new Rectangle(0, 0, 400, 300), onEDT(first.bounds))
	}

	/**
	 * With five frames the columns hold 2 and 3, so the right cells are 600 / 3 = 200 high.
	 * Horizontal rows are 600 / 5 = 120 high and vertical columns 800 / 5 = 160 wide.
	 */
	@Test def arrangements(): Unit = {
		frames :+= newFrame()
		onEDT { desktop += frames.last; desktop.tile }
		assertEquals(Seq(new Rectangle(0, 0, 400, 300), new Rectangle(0, 300, 400, 300), new Rectangle(400, 0, 400, 200),
			new Rectangle(400, 200, 400, 200), new Rectangle(400, 400, 400, 200)), cells)
		onEDT(desktop.horizontal)
		assertEquals((0 to 4).map(i => new Rectangle(0, i * 120, 800, 120)), cells)
		onEDT(desktop.vertical)
		assertEquals((0 to 4).map(i => new Rectangle(i * 160, 0, 160, 600)), cells)
	}

	/**
	 * Turning grid mode on tiles the frames and empties the title bar's motion listeners; turning
	 * it off restores the same listeners.
	 */
	@Test def gridModeTakesTitleBarMotionListenersAwayAndGivesThemBack(): Unit = {
		def motionListeners = onEDT(titleBar(frames.head).getListeners(classOf[MouseMotionListener]).toSeq)
		val before = motionListeners
		assertFalse(before.isEmpty)
		onEDT(desktop.gridableDesktop = true)
		assertEquals(tiled, cells)
		assertTrue(motionListeners.isEmpty)
		onEDT(desktop.gridableDesktop = false)
		assertEquals(before, motionListeners)
	}

	/**
	 * Without floating shift nothing moves until release. Then a takes c's cell, b takes a's and c
	 * takes b's. With floating shift on, entering d alone moves a to tiled(3) and d to a's old
	 * cell.
	 */
	@Test def draggingATitleBarShiftsTheFrame(): Unit = {
		val Seq(a, b, c, d) = frames
		onEDT(desktop.gridableDesktop = true)
		mouse(a, MouseEvent.MOUSE_PRESSED)
		mouse(c, MouseEvent.MOUSE_ENTERED)
		assertEquals(tiled, cells)
		mouse(a, MouseEvent.MOUSE_RELEASED)
		assertEquals(Seq(tiled(2), tiled(0), tiled(1), tiled(3)), cells)
		assertEquals(Seq(InternalFrameShifted(a, c)), events)
		onEDT(desktop.flotableShift = true)
		mouse(a, MouseEvent.MOUSE_PRESSED)
		mouse(d, MouseEvent.MOUSE_ENTERED)
		assertEquals(Seq(tiled(3), tiled(0), tiled(1), tiled(2)), cells)
		assertEquals(InternalFrameShifted(a, d), events.last)
	}

	@Test def resizingAFrameMakesItsNeighboursFit(): Unit = {
		val Seq(a, _, c, _) = frames
		onEDT(desktop.gridableDesktop = true)
		onEDT(a.bounds = new Rectangle(0, 0, 500, 300))
		assertEquals(new Rectangle(500, 0, 300, 300), onEDT(c.bounds))
		// The left edge lies on the desktop's border
		onEDT(a.bounds = new Rectangle(20, 0, 480, 300))
		assertEquals(new Rectangle(0, 0, 500, 300), onEDT(a.bounds))
	}

	@Test def desktopResizeRerunsTheLastArrangement(): Unit = {
		def resize(width: Int, height: Int) = {
			// Sizes the window so that the desktop reaches the requested size, then polls for up
			// to five seconds while the layout catches up.
			onEDT(window.size = new Dimension(window.size.width + width - desktop.size.width, window.size.height + height - desktop.size.height))
			val end = System.currentTimeMillis + 5000
			while (onEDT(desktop.size) != new Dimension(width, height) && System.currentTimeMillis < end) Thread.sleep(20)
		}
		val Seq(a, _, c, _) = frames
		onEDT { desktop.gridableDesktop = true; desktop.shiftBounds(a, c) }
		resize(1000, 800)
		// The rerun keeps the shifted order, with every cell scaled by 1000 / 800 across and 800 /
		// 600 down.
		assertEquals(Seq(new Rectangle(500, 0, 500, 400), new Rectangle(0, 0, 500, 400), new Rectangle(0, 400, 500, 400), new Rectangle(500, 400, 500, 400)), cells)
		// Resizing a frame leaves no arrangement to rerun
		onEDT(a.bounds = new Rectangle(500, 0, 400, 400))
		resize(800, 600)
		assertFalse(onEDT(desktop.gridableDesktop))
	}

	@Test def closingAndMaximizingTurnGridModeOff(): Unit = {
		val Seq(a, b, c, d) = frames
		onEDT { desktop.gridableDesktop = true; b.peer.doDefaultCloseAction() }
		assertFalse(onEDT(desktop.gridableDesktop))
		assertFalse(onEDT(desktop.peer.getAllFrames.contains(b.peer)))
		onEDT(desktop.tile)
		// 800 / 3 leaves two pixels over, which go to the last column: 266, 266 and 268.
		assertEquals(Seq(new Rectangle(0, 0, 266, 600), new Rectangle(266, 0, 266, 600), new Rectangle(532, 0, 268, 600)), onEDT(Seq(a, c, d).map(_.bounds)))
		onEDT { desktop.gridableDesktop = true; a.maximum = true }
		assertFalse(onEDT(desktop.gridableDesktop))
		onEDT(a.maximum = false)
		// Exact equality shows that no other frame event came between these three.
		assertEquals(Seq(InternalFrameClosing(b), InternalFrameMaximized(a), InternalFrameUnmaximized(a)), events)
	}

	/**
	 * The whole body runs in one onEDT call, so it must not call onEDT again.
	 */
	@Test def anEmptyDesktopArrangesWithoutFailing(): Unit = onEDT {
		frames.foreach(_.peer.doDefaultCloseAction())
		desktop.gridableDesktop = true
		desktop.horizontal
		desktop.vertical
		assertTrue(desktop.gridableDesktop)
	}
}
