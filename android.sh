# AARs -> target/classes (+ library R classes) and target/res.apk for Robolectric. Needs: aapt2 android-framework-res unzip
set -e;mkdir -p target;cd target;C=1.7.6 L=2.8.7 X=androidx
[ aar.ok -nt ../android.sh ]||{ { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' $(tr : ' ' <<<"
$(printf "$X.compose.%s-android:$C\n" runtime:runtime{,-saveable} ui:ui{,-geometry,-graphics,-text,-unit,-util,-test,-test-junit4} \
  foundation:foundation{,-layout} animation:animation{,-core} material:material-ripple)
$(printf "$X.lifecycle:lifecycle-%s:$L\n" {runtime,runtime-compose,viewmodel,viewmodel-compose}-android viewmodel-savedstate)
$(printf "$X.%s\n" compose.material3:material3-android:1.3.1 activity:activity{,-compose}:1.9.3 navigation:navigation-{compose,runtime,common}:2.8.5 \
  core:core{,-ktx}:1.13.1 savedstate:savedstate:1.2.1 customview:customview-poolingcontainer:1.0.0 emoji2:emoji2:1.3.0 tracing:tracing:1.2.0 \
  arch.core:core-runtime:2.2.0 datastore:datastore{,-preferences}:1.0.0 test:core:1.7.0 test:monitor:1.8.0 test.ext:junit:1.3.0 \
  test.espresso:espresso-{core,idling-resource}:3.7.0)
$(printf "io.coil-kt:%s:2.7.0\n" coil{-compose,-compose-base,,-base})
com.google.accompanist:accompanist-drawablepainter:0.32.0")
echo '</dependencies></project>';}>aar.pom;rm -rf aar;mvn -B -q -f aar.pom dependency:copy-dependencies -DoutputDirectory=aar;touch aar.ok;}
rm -rf x gen;mkdir -p x classes
for f in aar/*;do d=x/$(basename $f);unzip -qo $f -d $d;unzip -qo $d/classes.jar -d classes;done
sed -i /android:lStar/d x/*/res/values/values.xml
for d in x/*/res;do aapt2 compile --dir $d -o $d.zip;done
aapt2 link -o res.apk $(printf ' -R %s' x/*/res.zip) --auto-add-overlay --manifest ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk --java gen --extra-packages $(grep -ho 'package="[^"]*' x/*/AndroidManifest.xml|cut -c10-|paste -sd:)
javac -d classes $(find gen -name R.java)
