/*
 * Checks that a BufferWrapper over a java.util.ArrayList passes appends, inserts, prepends,
 * updates and clear through to the list.
 */
package welnoto.swing

import org.junit.Assert._
import org.junit.Test

class BufferWrapperTest {
	@Test def wrapsAJavaList(): Unit = {
		val list = new java.util.ArrayList[String]()
		val buffer = new BufferWrapper[String] {
			protected def insertAt(n: Int, element: String) = list.add(n, element)
			def remove(n: Int) = list.remove(n)
			def length = list.size
			def apply(n: Int) = list.get(n)
			def +=(element: String): this.type = { list.add(element); this }
		}
		buffer += "a" += "d"
		buffer.insertAll(1, Seq("b", "c"))
		"z" +=: buffer
		// After these steps the list is z, a, b, c, d, so index 4 is "d", which becomes "e".
		buffer(4) = "e"
		assertEquals(Seq("z", "a", "b", "c", "e"), buffer.iterator.toSeq)
		buffer.clear()
		assertTrue(list.isEmpty)
	}
}
