package com.selsavan.accounts.enums;

/**
 * Kind of a payment the payment wizards take. The wizards' menu uses the value as the item id and
 * the name as its title; the name is what the server receives as paymentType.
 */
public enum PaymentType {
	Fees(1), Penalty(2), Additional(3);

	private final int value;

	PaymentType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	/** The type with the given value, or null when none has it. */
	public static PaymentType getEnumByValue(int value) {
		for (PaymentType paymentType : values()) {
			if (paymentType.value == value) {
				return paymentType;
			}
		}
		return null;
	}
}
