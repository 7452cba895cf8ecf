/*
 * Holds app-wide state as one eagerly created shared instance plus a few static constants. Other
 * code reads and writes the public fields directly, so these fields are mutable state shared
 * across the whole process with no locking or encapsulation. The state covers screen size, network
 * and download flags, ad unit IDs, fixed search keyword tables, and lists of album, image, URL and
 * favorite data. Every field gets its starting value from a plain initializer, so each one resets
 * only when a new process loads the class.
 */
package com.minotec.kpstarbg.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.minotec.kpstarbg.adapter.FavorInfo;
import com.minotec.kpstarbg.adapter.MainGridInfo;
import com.minotec.kpstarbg.adapter.SelectAlbumGridGroupInfo;
import com.minotec.kpstarbg.adapter.imageURLInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StaticData {
    /**
     * Created during class initialization, so GetInstance never returns null and always hands back
     * this same object. The implicit public constructor still lets other code call new
     * StaticData(), which would make a separate copy that is not shared.
     */
    private static StaticData instance = new StaticData();
    public static StaticData GetInstance(){
        return instance;
    }

    /**
     * Static, so it is read as StaticData.userID without going through GetInstance.
     */
    public static String userID = "kpop"; //id를 찾아야되는 애들..
    /**
     * These fields stay 0 until assigned, so code that reads them must run after they are set.
     */
    public int deviceID = 0;
    public int disWidth = 0, disHeight = 0; //들어온 클래스에서 초기화 시켜줘야됨...
    public Typeface font;
    public boolean update = true;
    public int versionNumber = 0;
    public String updateMsg = "";

    /**
     * This is a final instance field rather than a static one, so it can only be reached through
     * GetInstance().
     */
    public final String PROJECT_ID = "YOUR_GCM_PROJECT_ID"; //Google API > Console > APIS ID
    public final int standDay = 3; //벽지를 해당하는 날마다 바꾼다 0 : 안바꿈


    public int timeWhile = 5000; //플로팅 뷰 타임제어
    public boolean isWifi = true, isAllImg = true; //wifi만 이미지 다운로드 할지 아니면 3G에서도 이미지 다운로드를 할지


    /**
     * The flags below start with the given defaults, and any class holding the instance can flip
     * them.
     */
    public boolean isTestMode = false;
    public Context GCMContext = null, wallContext = null; //gcm에서 필요한 전역 들어옴
    public String fileName;

    public boolean processAlive = true;
    public boolean isLoading = false;
    public boolean isDeleate = false;

    /**
     * A plain counter that starts at 0. Nothing here bounds or resets it.
     */
    public int vungleCnt = 0;
    /**
     * Static constants, readable without the instance.
     */
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String AD_UNIT_ID2 = "YOUR_AD_UNIT_ID2";

    /**
     * Seven category labels.
     */
    public final String[] searchCategory = {"신규", "남자 아이돌", "여자 아이돌", "남자 가수", "여자 가수", "남자 연예인", "여자 연예인"};
    /**
     * A jagged array with eight rows of differing lengths, and the last row holds a single entry.
     * Final fixes only the array references, so individual elements can still be reassigned.
     */
    public final String[][] searchKeyword = {
                    {"박보검", "류준열", "세븐틴", "지민", "몬스타엑스", "유아인", "이현우", "씨엔블루", "이종석", "박서준", "갓세븐", "레드벨벳", "악동뮤지션", "장근석", "김유정", "배우 이유비", "한그루", "에일리", "로이킴", "몬스타엑스"},
                    {"빅스", "GOT7", "비투비", "김준수", "뉴이스트", "대국남아", "동방신기", "마이네임", "박재범", "방탄소년단", "백퍼센트", "보이프렌드", "블락비", "비스트", "빅뱅", "빅스", "빅스타", "샤이니", "슈퍼주니어", "신화", "싸이", "씨클라운", "언클라우드", "에이피스", "울랄라 세션", "유키스", "인피니트", "헨리", "제국의 아이들", "톡식", "틴탑", "2AM", "2PM", "B.A.P", "B1A4", "B2ST", "BTOB", "CNBLUE", "EXO", "FT 아일랜드", "G-Dragon", "JJ Project", "JYJ", "LC9", "MBLAQ", "SS501", "VIXX"},
                    {"마마무", "박수진", "시크릿", "혜리", "홍진영", "EXID", "레드벨벳", "러블리즈", "여자친구", "오마이걸", "걸스데이", "글램", "나인뮤지스", "다비치", "달샤벳", "더 씨야", "디유닛", "라니아", "레이디스 코드", "레인보우", "미쓰에이", "베스티", "브라운 아이드 걸스", "브레이브걸스", "비비드걸", "소녀시대", "쇼콜라", "스피카", "써니데이즈", "써니힐", "씨스타", "아이유", "애프터 스쿨", "에이핑크", "에일리", "원더걸스", "오렌지캬라멜", "리지", "윤하", "이하이", "주니엘", "쥬얼리", "지나", "지피 베이직", "카라", "퀸비즈", "크레용팝", "타이니지", "투개월", "투아이즈", "티아라", "파이브돌스", "포미닛", "피에스타", "피프틴앤드", "헬로비너스", "2NE1", "5DOLLS", "AOA", "f(x)"},
                    {"김종국", "EXO 백현", "EXO 루한", "EXO 디오", "EXO 시우민", "EXO 카이", "EXO 레이", "EXO 찬열", "EXO 타오", "EXO 첸", "EXO 세훈", "EXO 수호", "EXO 크리스", "강승윤", "국카스텐", "김동률", "김범수", "김연우", "김용준","김준수", "김재중", "김조한", "김현중", "드렁큰 타이거", "리쌍", "문희준", "민경훈", "바비킴", "바이브", "박유천", "박진영", "박효신", "방예담", "배치기", "백청강", "서인국", "성시경", "세븐", "송창의", "슈프림팀","스윗 소로우", "승리", "신승훈", "에릭남", "에픽하이", "엠씨 더 맥스", "유노윤호", "유아인", "이승기", "이종석", "이현우", "임시완", "임재범", "임창정", "장기하와 얼굴들", "정동하", "정용화", "존박", "최강창민", "케이윌", "플라이투더스카이", "허각", "휘성", "JK 김동욱", "SG 워너비","T.O.P", "V.O.S", "YB"},
                    {"손가인", "오지은 ", "EXID 솔지", "EXID 하니","이유리", "가비엔제이", "강지영", "구하라", "김현아", "니콜","메이비", "바닐라루시", "박규리", "박정현", "백아연", "보아", "서현", "선미","손담비", "수영", "써니", "아이비", "유리", "윤아", "은정", "이수영", "이효리","자우림", "장나라", "장재인", "제시카", "쥬얼리", "천상지희","클라라 ", "태연", "티파니", "한승연", "효연", "JOO", "수지"},
                    {"감우성", "강동원", "강지환", "고수", "공유", "곽정욱", "김강우", "김남길", "김동욱", "김래원", "김명민", "김민종", "김범", "김상경", "김수현", "김우빈", "김윤석", "김재욱", "김재원", "김정훈", "남궁민", "노홍철", "류덕환", "류수영", "류승룡", "류승범", "류진", "박기웅", "박서준", "박성웅", "박시후", "박신양", "박지빈", "박용하", "박해일", "박해진", "배용준", "서하준", "소지섭", "송강호", "송승헌", "송일국", "송중기", "신하균", "심지호", "양동근", "엄기준", "엄태웅", "여진구", "연우진", "연정훈", "오만석", "오지호", "원빈", "유승호", "유재석", "유지태", "유희열", "윤건", "윤계상", "윤상현", "윤시윤", "은지원", "이광수", "이동욱", "이민기", "이민우", "이민호", "이범수", "이병헌", "이상엽", "이상우", "이서진", "이선균", "이수혁", "이승효", "이정재", "이제훈", "이종혁", "이준기", "이진욱", "이필립", "이필모", "이현진", "이희준", "임주환", "장근석", "장동건", "장혁", "재희", "정경호", "정우성", "정일우", "조민기", "조성하", "조승우", "조연우", "조인성", "조정석", "조진웅", "조현재", "주상욱", "주원", "주지훈", "주진모", "지성", "지진희", "지창욱", "지현우", "진이한", "차승원", "차태현", "천정명", "최다니엘", "최진혁", "최창엽", "최철호", "하정우", "한상진", "한석규", "한정수", "현빈", "홍종현"},
                    {"강소라", "고아라", "고현정", "공효진", "구혜선", "김민정", "김사랑", "김선아", "김소연", "김소은", "김아중", "김옥빈", "김태희", "김하늘", "김혜수", "나혜미", "남상미", "문근영", "문소리", "문채원", "박민영", "박보영", "박신혜", "박예진", "박진희", "박하선", "박한별", "박해미", "박희본", "배두나", "배슬기", "백진희", "서민정", "선우선", "성유리", "손예진", "송윤아", "송지효", "송혜교", "수애", "신민아", "신세경", "유인나", "윤은혜", "이나영", "이다해", "이다희", "이민정", "이보영", "이세은", "이시영", "이연희", "이영애", "이요원", "이지아", "이하나", "이현지", "임수정", "임주은", "장서희", "장진영", "전지현", "정려원", "정유미", "조윤희", "최강희", "최정원", "하지원", "한가인", "한예슬", "한지민", "한채영", "한효주", "홍수현", "황정음"},
                    {"풍경배경 이미지 다운로드"}
    };

    public ArrayList<MainGridInfo> mainAlbumList = new ArrayList<MainGridInfo>();
    public ArrayList<Image> mainImgDataList = new ArrayList<Image>(); //mainAlbumList하고 비교
    /**
     * The list holds raw Map elements, so entries come back without type checking and need casts
     * when read.
     */
    public ArrayList<Map> urlMaper = new ArrayList<Map>();
    /**
     * A HashMap keyed by string, so putting an existing key replaces its old value.
     */
    public Map<String, String> map = new HashMap<String, String>();
    /**
     * A HashSet keeps only one copy of each equal string, and its iteration order is not defined.
     */
    public Set<String> set = new HashSet<String>();


    public ArrayList<imageURLInput> imageURLData = new ArrayList<imageURLInput>(); //urlMap에서 value값을 정리하는 곳

    /**
     * Starts empty and is filled through the shared instance.
     */
    public ArrayList<FavorInfo> mFavorData = new ArrayList<FavorInfo>();
    public ArrayList<SelectAlbumGridGroupInfo> photoListData = new ArrayList<SelectAlbumGridGroupInfo>(); //값을 하나로 묶음
    /**
     * Starts as false.
     */
    public boolean isChange = false; //invalidation 용 (destroyact에서 editor commit할때 쓰임)

}
