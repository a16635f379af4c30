package welnoto.swing

import collection.mutable.Buffer
import collection.Traversable

/** A convenience facility for leveraging the functionality of Buffer when
  * wrapping Java models.
  *
  * Concrete subclasses need to implement insertAt, as well as the remaining
  * abstract Buffer members such as remove, length, apply and +=.
  */
protected[welnoto] abstract class BufferWrapper[T] extends Buffer[T] {

  def clear() {
    // Length is read once; removing index 0 each time works because every removal shifts the rest
    // down.
    0.until(length).foreach(_ => remove(0))
  }

  def update(n: Int, element: T) {
    remove(n)
    insertAt(n, element)
  }

  def insertAll(n: Int, other: Traversable[T]) {
    var i = n
    other.foreach {
      el =>
        insertAt(i, el)
        i += 1
    }
  }

  protected def insertAt(n: Int, element: T)

  def +=:(element: T): this.type = {
    insertAt(0, element)
    this
  }

  /**
   * Length is fixed when the iterator is created.
   */
  def iterator = Iterator.range(0, length) map apply
}
