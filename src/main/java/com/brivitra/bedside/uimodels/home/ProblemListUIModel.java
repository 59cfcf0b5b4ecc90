/*
 * Observable holder for a patient's principal problem, active problems and resolved problems, plus
 * the linked context and an accent color. Each setter stores its value and notifies its own
 * binding property, so bound views refresh. Only the three problem fields are marked with Gson's
 * @Expose annotation.
 */
package com.brivitra.bedside.uimodels.home;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A UI model for coordinating the display of problems for a card or details screen
 */
public class ProblemListUIModel extends BaseObservable {

    @Expose
    private ProblemUIModel PrincipalProblem;
    @Expose
    private List<ProblemUIModel> Problems;
    @Expose
    private List<ProblemUIModel> ResolvedProblems;
    /**
     * Not final, unlike the card model's context, because setContext can replace it.
     */
    private LinkedContext context;

    private int accentColor;

    public ProblemListUIModel(LinkedContext linkedContext) {
        this.context = linkedContext;
    }

    public LinkedContext getContext() {
        return context;
    }

    public ProblemUIModel getPrincipalProblem() {
        return PrincipalProblem;
    }

    public List<ProblemUIModel> getProblems() {
        return Problems;
    }

    public List<ProblemUIModel> getResolvedProblems() {
        return ResolvedProblems;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * True when there is a principal problem or a non-empty Problems list; resolved problems are
     * not counted. For example, no principal problem, an empty Problems list and three resolved
     * problems give false.
     */
    public boolean hasProblems() {
        return !(this.PrincipalProblem == null && (this.Problems == null || this.Problems.size() <= 0));
    }

    public void setContext(LinkedContext context) {
        this.context = context;
        this.notifyPropertyChanged(6);
    }

    public void setPrincipalProblem(ProblemUIModel principalProblem) {
        this.PrincipalProblem = principalProblem;
        this.notifyPropertyChanged(34);
    }

    public void setProblems(List<ProblemUIModel> problems) {
        this.Problems = problems;
        this.notifyPropertyChanged(36);
    }

    public void setResolvedProblems(List<ProblemUIModel> resolvedProblems) {
        this.ResolvedProblems = resolvedProblems;
        this.notifyPropertyChanged(40);
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        this.notifyPropertyChanged(44);
    }
}
