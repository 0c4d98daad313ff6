package kr.mirino.phoneusage.planadapter;

/**
 * The plan in use before any plan is set up: every limit stays at the no-limit value, and
 * FragmentSupportActivity opens the plan setup while it is active.
 */
public class DefaultPlanAdapter extends GeneticPlanAdapter {

	public DefaultPlanAdapter() {
	}

	@Override
	public String toString() {
		return "요금제 미설정";
	}
}
