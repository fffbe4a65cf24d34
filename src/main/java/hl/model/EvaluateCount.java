/*
 * Serializable bean for one page of evaluation results: five separate int counters, a list of
 * EvaluateDetails and the page number.
 */
package hl.model;

import java.io.Serializable;
import java.util.List;

public class EvaluateCount implements Serializable {
	/**
	 * The five counters are independent fields with no array behind them, so a sixth type needs a
	 * new field and accessor pair; each starts at 0.
	 */
	private int evaluatetype0count;
	private int evaluatetype1count;
	private int evaluatetype2count;
	private int evaluatetype3count;
	private int evaluatetype4count;
	/**
	 * Null until setData runs; the getter returns the stored list itself.
	 */
	private List<EvaluateDetails> data;
	/**
	 * Plain int with default 0; nothing here ties it to the size of data.
	 */
	private int page;

	public int getEvaluatetype0count() {
		return evaluatetype0count;
	}

	public void setEvaluatetype0count(int evaluatetype0count) {
		this.evaluatetype0count = evaluatetype0count;
	}

	public int getEvaluatetype1count() {
		return evaluatetype1count;
	}

	public void setEvaluatetype1count(int evaluatetype1count) {
		this.evaluatetype1count = evaluatetype1count;
	}

	public int getEvaluatetype2count() {
		return evaluatetype2count;
	}

	public void setEvaluatetype2count(int evaluatetype2count) {
		this.evaluatetype2count = evaluatetype2count;
	}

	public int getEvaluatetype3count() {
		return evaluatetype3count;
	}

	public void setEvaluatetype3count(int evaluatetype3count) {
		this.evaluatetype3count = evaluatetype3count;
	}

	public List<EvaluateDetails> getData() {
		return data;
	}

	public void setData(List<EvaluateDetails> data) {
		this.data = data;
	}

	public int getEvaluatetype4count() {
		return evaluatetype4count;
	}

	public void setEvaluatetype4count(int evaluatetype4count) {
		this.evaluatetype4count = evaluatetype4count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
