package welnoto.swing.event

import welnoto.swing.InternalFrame

/**
 * Published by GridDesktopPane.shiftBounds: frame is the shifted frame, in its new cell, and source
 * the frame that now holds the index frame had before.
 */
case class InternalFrameShifted(override val source: InternalFrame, frame: InternalFrame) extends InternalFrameEvent(source)
