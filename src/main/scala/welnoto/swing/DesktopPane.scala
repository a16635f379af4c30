package welnoto.swing

import javax.swing.JDesktopPane

import scala.swing.Component

/** Desktop panes hold internal frames.
  */
class DesktopPane extends Component {
	override lazy val peer: JDesktopPane = new JDesktopPane with SuperMixin

	/** Add a new internal frame */
	def +=(iframe: InternalFrame): Unit = peer.add(iframe.peer)

	/** Add a new internal frame at the given position */
	def insert(n: Int, iframe: InternalFrame): Unit = peer.add(iframe.peer, n)
}
