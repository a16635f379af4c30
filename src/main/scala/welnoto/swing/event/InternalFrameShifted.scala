package welnoto.swing.event

import welnoto.swing.InternalFrame

/**
 * Published by GridDesktopPane.shiftBounds: source is the shifted frame, and frame the frame whose cell
 * it took.
 */
case class InternalFrameShifted(override val source: InternalFrame, frame: InternalFrame) extends InternalFrameEvent(source)
