/*
 * Holds one row of the schedule list in RestFeesScheduleReportDTO, read from JSON with unknown
 * fields skipped. It only stores values and checks none of them, so amounts, dates and status come
 * through as sent.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One installment of a student's payment schedule. An empty paymentyStatus means uncleared.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentScheduleCommand {

    private String incomeType;
    /**
     * The receipt number is text. Keep the spelling recieptId, because the JSON property name
     * comes from the getter name.
     */
    private String recieptId;
    private Date installmentDate;
    private Double installmentAmount;
    /**
     * Keep the spelling paymentyStatus, because it is the property name that incoming data is
     * matched on.
     */
    private String paymentyStatus;
    private String paymentMode;
    private String details;
    /**
     * The tax amount and the tax percentage are stored separately, and nothing keeps them in step.
     * For example, a percentage of 18.0 on an installment of 1000.0 need not come with an amount
     * of 180.0.
     */
    private Double taxAmount;
    private Double taxPercentage;

    public String getIncomeType() { return incomeType; }
    public void setIncomeType(String incomeType) { this.incomeType = incomeType; }

    public String getRecieptId() { return recieptId; }
    public void setRecieptId(String recieptId) { this.recieptId = recieptId; }

    public Date getInstallmentDate() { return installmentDate; }
    public void setInstallmentDate(Date installmentDate) { this.installmentDate = installmentDate; }

    public Double getInstallmentAmount() { return installmentAmount; }
    public void setInstallmentAmount(Double installmentAmount) { this.installmentAmount = installmentAmount; }

    public String getPaymentyStatus() { return paymentyStatus; }
    public void setPaymentyStatus(String paymentyStatus) { this.paymentyStatus = paymentyStatus; }

    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }

    public String getDetails() { return details; }
    public void setDetails(String details) { this.details = details; }

    public Double getTaxAmount() { return taxAmount; }
    public void setTaxAmount(Double taxAmount) { this.taxAmount = taxAmount; }

    public Double getTaxPercentage() { return taxPercentage; }
    public void setTaxPercentage(Double taxPercentage) { this.taxPercentage = taxPercentage; }
}
