package welnoto.swing

import java.awt.Rectangle
import java.beans.PropertyChangeEvent
import javax.swing.JInternalFrame
import javax.swing.event.InternalFrameAdapter

import welnoto.swing.event._

import scala.swing.Component

/** Internal frames are frames inside a desktop pane. They publish InternalFrameClosing,
  * InternalFrameMaximized and InternalFrameUnmaximized.
  */
class InternalFrame extends Component {
	override lazy val peer: JInternalFrame = new JInternalFrame with SuperMixin

	peer.addInternalFrameListener(new InternalFrameAdapter {
		override def internalFrameClosing(e: javax.swing.event.InternalFrameEvent) = publish(InternalFrameClosing(InternalFrame.this))
	})

	peer.addPropertyChangeListener(JInternalFrame.IS_MAXIMUM_PROPERTY, (e: PropertyChangeEvent) =>
		if (maximum) publish(InternalFrameMaximized(this)) else publish(InternalFrameUnmaximized(this)))

	/** Returns whether the frame is maximized */
	def maximum = peer.isMaximum

	/** Maximizes the frame, or restores it */
	def maximum_=(b: Boolean) = peer.setMaximum(b)

	/** Sets the frame's position and size in its desktop */
	def bounds_=(r: Rectangle) = peer.setBounds(r)
}
