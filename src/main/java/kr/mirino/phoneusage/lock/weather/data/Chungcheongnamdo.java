package kr.mirino.phoneusage.lock.weather.data;

/**
 * 충청남도: its cities, counties and districts in fixed order.
 */
public class Chungcheongnamdo extends BaseJuso {

	private String[] juso = { "계룡시", "공주시", "금산군", "논산시", "당진시", "보령시", "부여군", "서산시", "서천군", "아산시", "예산군",
			"천안시", "청양군", "태안군", "홍성군" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "충청남도";
	}
}
