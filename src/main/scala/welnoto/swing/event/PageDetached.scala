/*
 * Event that pairs a component with a frame.
 */
package welnoto.swing.event

import scala.swing.{Component, Frame}
import scala.swing.event.Event

/**
 * As a case class, it compares equal when both fields match.
 */
case class PageDetached(source: Component, frame: Frame) extends Event
