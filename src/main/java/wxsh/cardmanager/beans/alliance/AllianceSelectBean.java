/*
 * Holds an address name, a class id and a select flag, all of which can be changed. deepClone
 * returns an independent copy made through Java serialization.
 */
package wxsh.cardmanager.beans.alliance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AllianceSelectBean implements Serializable {
	private String address_name;
	private String class_id;
	private boolean select;

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Writes this object to an in-memory byte stream and reads a new object back from it. The
	 * caller must cast the returned Object. Failures surface as IOException or
	 * ClassNotFoundException.
	 */
	public Object deepClone() throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(this);
		// Closing flushes the ObjectOutputStream's buffered data into the byte array. Without it,
		// toByteArray could miss the tail of the object.
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
