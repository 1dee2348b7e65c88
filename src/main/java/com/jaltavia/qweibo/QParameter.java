/*
 * Name/value request parameter that sorts by name, then value, and counts two instances equal when
 * both strings match.
 */
package com.jaltavia.qweibo;

import java.io.Serializable;

/**
 * 参数转换类
 * 
 */
public class QParameter implements Serializable, Comparable {
	String name;
	String value;

	public QParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public int compareTo(Object o) {
		QParameter qp = (QParameter) o;

		// Plain string order, so values compare lexicographically: ("a","2") sorts after
		// ("a","10") because '2' > '1'; a null name or value throws.
		int nc = this.name.compareTo(qp.name);
		if (nc == 0) {
			nc = this.value.compareTo(qp.value);
		}
		return nc;
	}

	@Override
	public boolean equals(Object olo) {
		boolean qe = false;
		if (olo == null) {
			qe = false;
		} else if (this == olo) {
			qe = true;
		} else if (olo instanceof QParameter) {
			QParameter qp = (QParameter) olo;
			qe = name.equals(qp.name) && value.equals(qp.value);
		} else {
			qe = false;
		}

		return qe;
	}
}
