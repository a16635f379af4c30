/*
 * Shows a GridDesktopPane of four resizable, closable, maximizable frames in grid mode. An Arrange
 * menu runs the three layouts and toggles grid mode and floating shift, and each
 * InternalFrameShifted prints a line.
 */
package welnoto.swing

import java.awt.Dimension

import welnoto.swing.event.InternalFrameShifted

import scala.swing._

/** Example: a grid desktop with four internal frames in grid mode. Run it with `mvn exec:java`.
  */
object GridDesktopExample extends SimpleSwingApplication {
	def top = new MainFrame {
		val desktop = new GridDesktopPane
		for (n <- 1 to 4) desktop += new InternalFrame {
			peer.setTitle("Frame " + n)
			peer.setResizable(true)
			peer.setClosable(true)
			peer.setMaximizable(true)
			visible = true
		}
		// Grid mode is set after all four frames are added.
		desktop.gridableDesktop = true

		title = "GridDesktopPane"
		contents = desktop
		size = new Dimension(800, 600)
		menuBar = new MenuBar {
			contents += new Menu("Arrange") {
				contents += new MenuItem(Action("Tile")(desktop.tile))
				contents += new MenuItem(Action("Horizontal")(desktop.horizontal))
				contents += new MenuItem(Action("Vertical")(desktop.vertical))
				contents += new MenuItem(Action("Grid mode on/off")(desktop.gridableDesktop = !desktop.gridableDesktop))
				contents += new MenuItem(Action("Floating shift on/off")(desktop.flotableShift = !desktop.flotableShift))
			}
		}

		listenTo(desktop)
		reactions += {
			// The case class pattern types source and frame as InternalFrame, so their titles are
			// read from their peers without a cast.
			case InternalFrameShifted(source, frame) => println("Shifted " + source.peer.getTitle + " onto " + frame.peer.getTitle)
		}
	}
}
