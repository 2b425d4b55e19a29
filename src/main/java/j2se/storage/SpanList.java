/*
 * Groups the free spans that share one length, so the length-ordered free-space tree holds a
 * single key for each size. Its order value is the length of its first span, and it encodes itself
 * as a count followed by each span's start and end.
 */
package j2se.storage;

import j2se.common.store.api.Orderable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public final class SpanList implements Orderable, Serializable {

  private LinkedList spans;   // Span

  public SpanList() {
    spans = new LinkedList();
  }

  public SpanList(Span span) {
    this();
    addSpan(span);
  }

  /*
    Orderable
  */
  public final int getOrder(byte mode) {
    // The mode is ignored, because every span in the list has the same length; an empty list
    // orders as -1.
    int rc = -1;
    if(!spans.isEmpty())
      rc = ((Span)spans.get(0)).getLength();
    return rc;
  }

  public final void compareWith(Orderable o) {};

  public final LinkedList getSpans() {
    return spans;
  }

  public final void addSpan(Span span) {
    spans.add(span);
  }

  /**
   * Spans are matched by start alone, and only the first match is removed.
   */
  public final void removeSpan(Span span) {
    for(Iterator it = spans.iterator();it.hasNext();) {
      if( ( (Span)it.next()).getStart() == span.getStart() ) {
        it.remove();

        break;
      }
    }
  }

  public final int count() {
    return spans.size();
  }

  /**
   * findSpan takes the span to reuse from here.
   */
  public final Span first() {
    if(spans.isEmpty())
      return null;
    else
      return (Span)spans.getFirst();
  }

  /*
    Serializable
  */
  public final void writeSpans(DataOutput aDataOutput_)
    throws IOException {
    // An empty list is written as a single zero count, which readSpans reads back as an empty
    // list.
    if((spans != null) && !spans.isEmpty() ) {
      int count = spans.size();
      aDataOutput_.writeInt(count);
      for(int i=0;i<count;i++) {
	Span span = (Span)spans.get(i);
	span.writeTo(aDataOutput_);
      }
    } else {
      aDataOutput_.writeInt(0);
    }
  }

  /**
   * Replaces the current spans with the ones read from input, reading a count followed by that
   * many start and end pairs.
   */
  public final void readSpans(DataInput input)
    throws IOException {
    int size = input.readInt();
    spans = new LinkedList();
    if(!(size == 0)) {
      for(int i=0; i<size; i++) {
	Span span = new Span();
	span.readFrom(input);
	addSpan(span);
      }
    }
  }
}
