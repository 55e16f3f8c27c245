[
 {
  "data": "none\n7\nmarket:elrero.app\nElrero\nhttp://series.example/apk/promo.apk\npromo\nWatch your series with Elrero newline http://series.example\nBab Al Hara\nباب الحارة\nThe Long Road-2019\nليالي الصالحية\nFamily Secrets\nأسرار العائلة"
 },
 {
  "data": "مسلسلات شامية-8,9,11\nDrama-10,12,13\nSeasons-order0,1"
 },
 {
  "data": "Ramadan 2019-8,10\nرمضان 2020-9,11,12,13"
 }
]
