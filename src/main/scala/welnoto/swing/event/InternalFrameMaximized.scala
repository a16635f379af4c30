/*
 * Event an InternalFrame publishes when its maximum property changes and reads true afterward.
 */
package welnoto.swing.event

import welnoto.swing.InternalFrame

case class InternalFrameMaximized(override val source: InternalFrame) extends InternalFrameEvent(source)
