package j2se.storage;

import j2se.btree.SerializableKey;
import j2se.common.store.api.Orderable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * A Span defines a range within the file beginning at
 * start and ending at end. 
 */
public final class Span implements SerializableKey, Orderable,
  Serializable {
  private int start = 0;
  private int end = 0;
  
  /** Default constructor for Span.
   */
  public Span() { }
  
  /** Constructor for Span.
   * @param start_
   * @param end_
   */
  public Span(int start_, int end_) {
    this();
    start = start_;
    end = end_;
  }
  
  /** factory method creating a span of the given length.
   * @param start_
   * @param length_
   */
  public static Span ofLength(int start_, int length_) {
    return new Span(start_, start_ + length_ - 1);
  }

  /**
   * Get the value of start.
   * @return value of start.
   */
  public final int getStart() {
    return start;
  }

  /**
   * Get the value of length.
   * length = end - start + 1
   * @return value of length.
   */
  public final int getLength() {
    return end - start + 1;
  }
  
  /**
   * Get the value of end.
   * @return value of end.
   */
  public final int getEnd() {
    return end;
  }




  /*
    Orderable: 1 orders by start, 2 by end, 3 by length
  */
  public final int getOrder(byte comparisonMode) {
    int rc = -1;
    switch(comparisonMode) {
    case 1:
      rc = start;
      break;
    case 2:
      rc = end;
      break;
    case 3:
      rc = getLength();
      break;
    default:
      rc = -1;
      break;
    }
    return rc;
  };

  public final void compareWith(Orderable o) { }
  
  /*
    Serializable
  */
  public final void writeTo(DataOutput aDataOutput_)
    throws IOException {
    aDataOutput_.writeInt(start);
    aDataOutput_.writeInt(end);
  }

  public final void readFrom(DataInput aDataInput_)
    throws IOException {
    start = aDataInput_.readInt();
    end = aDataInput_.readInt();
  }
  
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return super.toString() + "   " + start + " " + end + "( " + getLength() + ")";
	}
}
