package net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment;

import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWiseCompanyDetailFragment;

/**
 * Company detail step of the simple payment wizard, the same as the course-wise one.
 */
public class CompanyDetailFragment extends CourseWiseCompanyDetailFragment {
}
