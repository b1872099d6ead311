package net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment;

import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWisePaymentAmountFragment;

/**
 * Amount step of the simple payment wizard: the course-wise step without the course choice, so
 * the payment goes against the student's total remaining fee.
 */
public class PaymentAmountFragment extends CourseWisePaymentAmountFragment {
}
