package welnoto.swing.event

import welnoto.swing.InternalFrame

import scala.swing.event.ComponentEvent

/**
 * Base class of the events that concern an internal frame.
 */
class InternalFrameEvent(val source: InternalFrame) extends ComponentEvent
