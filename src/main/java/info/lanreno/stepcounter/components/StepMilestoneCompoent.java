/*
 * Declares one class with a single private method that takes no arguments and has an empty body.
 */
package info.lanreno.stepcounter.components;

public class StepMilestoneCompoent {

    private void saveStepMilestone() {
    }

}
